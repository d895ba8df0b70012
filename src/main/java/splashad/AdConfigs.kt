package splashad

import android.content.Context

/** The sizes an ad is requested at: the screen's, in pixels. */
object AdConfigs {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
