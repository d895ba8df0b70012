/*
 * Hero icon colours are ThemeColors under another name.
 */
package theme

typealias HeroIconColor = theme.ThemeColor
