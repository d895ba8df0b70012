package navigator

import androidx.fragment.app.Fragment

/** Shows a screen's pages, one at a time, in its container. */
interface Navigator {
    fun show(fragment: Fragment)
    fun currentFragment(): Fragment?
}
