/*
 * Declares the contracts between the play bar's carousel and whatever drives it, plus the
 * options-menu actions. PlayBar implements the carousel side, hiding its carousel and naming its
 * previous and next views for shared-element transitions.
 */
package playbarcarousel

import android.view.View
import androidx.core.util.Pair
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.viewmodel.adapter.playbar.PlayBarItemVM
import disposable.Disposer
import playbaritems.PlayBarItem
import transition.SharedElementsProvider

/** The carousel of the play bar's items. */
interface PlayBarCarousel {
    fun hide()
    /**
     * Each pair is a view and its transition name; PlayBar returns its previous button as
     * "station_image".
     */
    fun getTransitionPairsForPreviousItem(): List<Pair<View, String>>
    fun getTransitionPairsForNextItem(): List<Pair<View, String>>
}

/** What the carousel reports. */
interface PlayBarCallbacks {
    fun setCarousel(playBarCarouselType: PlayBarCarousel)
    /**
     * Reports the item the carousel now shows.
     */
    fun onItemChanged(playBarItem: PlayBarItem)
    fun onItemSelected(vm: PlayBarItemVM)
    fun onStationClicked(station: Startup.Station, sharedElements: SharedElementsProvider?)
    fun setDisposer(disposer: Disposer)
}

/** The entries of the play bar's options menu. */
enum class PlayBarMenuAction {
    /**
     * OptionItem pairs one of these with an icon, a title and a handler.
     */
    SHARE, CALL_US, WHATS_APP, TEXT_US, EMAIL_US, RECORD_MESSAGE, SET_AS_DEFAULT_STATION, DELETE_DOWNLOAD,
    CANCEL_DOWNLOAD, START_DOWNLOAD
}
