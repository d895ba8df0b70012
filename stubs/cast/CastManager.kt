package cast

import android.view.View
import androidx.mediarouter.app.MediaRouteButton
import java.lang.ref.WeakReference

/**
 * Stand-in for Google Cast, which can't be had here: there is no cast device, so the cast buttons
 * it is given stay hidden and there is nothing to connect to or to cast.
 */
object CastManager {

    private val buttons = mutableListOf<WeakReference<MediaRouteButton>>()

    fun setMediaRouteButton(button: MediaRouteButton) {
        buttons += WeakReference(button)
    }

    fun setUpMediaRouteButton(button: MediaRouteButton) = setMediaRouteButton(button)

    /** Shows each button only while a cast device is there: never, here. */
    fun refresh() {
        buttons.removeAll { it.get() == null }
        buttons.forEach { it.get()?.visibility = View.GONE }
    }

    fun updateMediaRouteButtons() = refresh()
}
