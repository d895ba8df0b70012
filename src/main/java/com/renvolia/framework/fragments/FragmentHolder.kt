package com.renvolia.framework.fragments

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The pages of an activity's container: the first page and those shown over it. */
interface FragmentHolder {

    /** Shows the page over the current one; back returns to it. */
    fun show(fragment: Fragment)
}

/**
 * The activity's holder of the pages in [containerId]: made on first read, when it shows the
 * first page, fragment number [slot], from [initial] (or finds it again when restored).
 */
fun FragmentActivity.lazyFragmentHolder(slot: Int, @IdRes containerId: Int, initial: () -> Fragment): Lazy<FragmentHolder> {
    val first = FragmentDelegates.lazyFragment(this, slot, containerId, initial)
    return lazy {
        first.value
        object : FragmentHolder {
            override fun show(fragment: Fragment) {
                supportFragmentManager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit()
            }
        }
    }
}
