package transition

import android.view.View

/** The views that go on to the next screen, with their transition names. */
interface SharedElementsProvider {
    fun getSharedElements(): List<androidx.core.util.Pair<View, String>>
}
