/*
 * Groups a station's style types; Style defaults to LIGHT with no colours or font size set, so
 * every station has a style value.
 */
package com.renvolia.templateapp.core.styles

/**
 * A station's look, part of the startup configuration.
 */
class Styles {

    class Style(
        val type: StyleType = StyleType.LIGHT,
        val primaryBackgroundColor: String? = null,
        val cardThemeBackgroundColor: String? = null,
        val rssDetailBodyFontSize: Int? = null,
        val rssDetailBodyTextColor: String? = null
    )

    enum class StyleType { LIGHT, DARK }
}
