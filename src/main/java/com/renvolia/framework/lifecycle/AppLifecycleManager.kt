package com.renvolia.framework.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.startup.Initializer
import java.lang.ref.WeakReference

/**
 * Knows the activity in front, for actions that need one.
 */
object AppLifecycleManager : Application.ActivityLifecycleCallbacks {

    private var current = WeakReference<Activity>(null)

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
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(AppLifecycleManager)
            return AppLifecycleManager
        }

        override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
    }
}
