package theme

import android.graphics.Color

/**
 * A colour of the station's style as the configuration writes it (#RRGGBB or #AARRGGBB).
 */
class ThemeColor(private val color: String?) {

    fun value(): String? = color

    /** The colour for a page's CSS; a missing colour is black. */
    fun cssColor(): String {
        val c = Color.parseColor(color ?: "#000000")
        return "rgba(${Color.red(c)},${Color.green(c)},${Color.blue(c)},${Color.alpha(c) / 255f})"
    }
}
