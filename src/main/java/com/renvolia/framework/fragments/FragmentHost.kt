package com.renvolia.framework.fragments

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import navigator.Navigator

/** The pages of an activity's container: the first one, then each shown over it with a back step. */
interface FragmentHost : Navigator

/** The host of [containerId]; its first read shows [initial] there, or finds it again when restored. */
fun createFragmentHost(activity: FragmentActivity, slot: Int, @IdRes containerId: Int, initial: () -> Fragment): Lazy<FragmentHost> = lazy {
    FragmentDelegates.lazyFragment(activity, slot, containerId, initial).value
    val manager = activity.supportFragmentManager
    object : FragmentHost {
        override fun show(fragment: Fragment) {
            manager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit()
        }

        override fun currentFragment(): Fragment? = manager.findFragmentById(containerId)
    }
}
