package com.renvolia.framework.fragments

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentDelegates {

    /**
     * The activity's fragment number [slot] in the container [containerId]: made by [create] and
     * added on first read, or found again when the activity is restored.
     */
    fun <F : Fragment> lazyFragment(activity: FragmentActivity, slot: Int, @IdRes containerId: Int, create: () -> F): Lazy<F> =
        lazy {
            val tag = "fragment:$containerId:$slot"
            val manager = activity.supportFragmentManager
            @Suppress("UNCHECKED_CAST")
            manager.findFragmentByTag(tag) as F?
                ?: create().also { manager.beginTransaction().replace(containerId, it, tag).commitNow() }
        }
}
