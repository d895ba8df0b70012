package statusbar

import android.app.Activity
import androidx.core.view.WindowCompat

object StatusBarStyler {

    /** Colours the status bar; [lightIcons] draws its icons light, for a dark colour. */
    @Suppress("DEPRECATION")
    fun setStyle(activity: Activity, color: Int, lightIcons: Boolean) {
        activity.window.statusBarColor = color
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = !lightIcons
    }

    fun apply(activity: Activity, color: Int, lightIcons: Boolean) = setStyle(activity, color, lightIcons)
}
