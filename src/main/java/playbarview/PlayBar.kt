package playbarview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.util.Pair
import com.renvolia.templateapp.R
import disposable.Disposer
import playbarcarousel.PlayBarCarousel

enum class PlayBarState { UNKNOWN, EXPANDED, COLLAPSED }

interface PlayBarListener {
    fun setDisposer(disposer: Disposer)
    fun onPlayBarReady(playBar: PlayBar)
    fun onStateChanged(state: PlayBarState) {}
}

/**
 * The play bar: collapsed it shows what plays with previous and next; expanded it also shows the
 * seek and close controls and the carousel of playable items. It tells a new listener that it is
 * ready and its state, and then each change of state.
 */
class PlayBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), PlayBarCarousel {

    var state = PlayBarState.UNKNOWN
        private set

    var listener: PlayBarListener? = null
        set(value) {
            field = value
            value?.setDisposer { listener = null }
            value?.onPlayBarReady(this)
            value?.onStateChanged(state)
        }

    fun expand() = setState(PlayBarState.EXPANDED)

    fun collapse() = setState(PlayBarState.COLLAPSED)

    fun setState(state: PlayBarState) {
        if (state == this.state) return
        this.state = state
        findViewById<View>(R.id.play_bar_carousel).visibility = if (state == PlayBarState.EXPANDED) VISIBLE else GONE
        findViewById<View>(R.id.play_bar_controls).visibility = if (state == PlayBarState.EXPANDED) VISIBLE else GONE
        listener?.onStateChanged(state)
    }

    override fun hide() {
        findViewById<View>(R.id.play_bar_carousel).visibility = GONE
    }

    override fun getTransitionPairsForPreviousItem(): List<Pair<View, String>> =
        listOf(Pair(findViewById(R.id.play_bar_previous), "station_image"))

    override fun getTransitionPairsForNextItem(): List<Pair<View, String>> =
        listOf(Pair(findViewById(R.id.play_bar_next), "station_image"))
}
