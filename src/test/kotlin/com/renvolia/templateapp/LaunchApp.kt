package com.renvolia.templateapp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start (README, "Start"), not a test: surefire's default run skips this name. The host's
 * part is done as Android would: the manifest's provider, then the launcher activity, then each
 * screen that a screen opens. Each screen is printed with its fragments and visible texts;
 * `-Dclick=Text` clicks the view showing that text on the screens that have it.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun launch() {
        startApp()
        val context = RuntimeEnvironment.getApplication()
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        while (intent?.component != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            show(activity)
            System.getProperty("click")?.let { text -> texts(activity.window.decorView).firstOrNull { it.text == text } }
                ?.let { it.performClick(); settle() }
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    /** Lets the feeds load: they answer off the main thread. */
    private fun settle() = repeat(40) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finishing)" else ""}")
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { println("   fragment ${it.javaClass.simpleName}") }
        texts(activity.window.decorView).forEach { println("   ${it.text}") }
    }

    private fun texts(view: View): List<TextView> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view).filter { it.text.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
