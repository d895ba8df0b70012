package transition

import android.view.View

/** The views that a page transition carries over, with their transition names. */
fun interface TransitionPairProvider {
    fun getTransitionPairs(): List<androidx.core.util.Pair<View, String>>
}
