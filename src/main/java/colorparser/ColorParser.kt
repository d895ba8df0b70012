package colorparser

import android.graphics.Color

/**
 * The colour int of a colour string as the configuration writes it, #RRGGBB or #AARRGGBB (also
 * the colour names that Color.parseColor knows). A string it can't read throws
 * IllegalArgumentException; callers that fall back with `?:` do so only for a missing string.
 */
fun String.parse(): Int = Color.parseColor(this)

object ColorParser {

    /** As [String.parse]; a missing colour is black. */
    fun parse(color: String?): Int = color?.parse() ?: Color.BLACK
}
