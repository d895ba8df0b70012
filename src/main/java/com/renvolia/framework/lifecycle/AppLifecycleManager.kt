package com.renvolia.framework.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.startup.Initializer
import applifecycle.AppLifecycleCallbacks
import java.lang.ref.WeakReference

/**
 * Knows the app and the activity in front, for actions that need one, and hands back presses to
 * the play bar while it is expanded.
 */
object AppLifecycleManager : Application.ActivityLifecycleCallbacks {

    private var current = WeakReference<Activity>(null)
    private val callbacks = mutableListOf<AppLifecycleCallbacks>()
    private val listeners = mutableListOf<AppLifecycleCallbacks>()
    private var playBarExpanded = false

    var application: Application? = null
        private set

    fun setPlayBarExpanded(expanded: Boolean) {
        playBarExpanded = expanded
    }

    fun addCallbacks(callback: AppLifecycleCallbacks) {
        if (callback !in callbacks) callbacks += callback
    }

    fun removeCallbacks(callback: AppLifecycleCallbacks) {
        callbacks -= callback
    }

    /** Told of every back press, which they do not consume. */
    fun addListener(listener: AppLifecycleCallbacks) {
        if (listener !in listeners) listeners += listener
    }

    fun removeListener(listener: AppLifecycleCallbacks) {
        listeners -= listener
    }

    /** A back press goes to the callbacks while the play bar is expanded; true when it did. */
    fun onBackPressed(): Boolean {
        listeners.toList().forEach { it.onBackPressed() }
        if (!playBarExpanded) return false
        callbacks.toList().forEach { it.onBackPressed() }
        return true
    }

    fun getCurrentActivity(): Activity? = current.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        current = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (current.get() === activity) current.clear()
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /** Registered by androidx.startup from the manifest. */
    class Startup : Initializer<AppLifecycleManager> {
        override fun create(context: Context): AppLifecycleManager {
            application = context.applicationContext as Application
            application?.registerActivityLifecycleCallbacks(AppLifecycleManager)
            return AppLifecycleManager
        }

        override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
    }
}
