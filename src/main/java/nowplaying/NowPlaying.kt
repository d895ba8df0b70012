package nowplaying

import playbarcarousel.PlayBarMenuAction

/** What the now-playing sheet shows. */
data class HeroInfo(
    val heroImageUrl: String?,
    val heroImageErrorUrl: String?,
    val heroImageErrorRes: Int?,
    val heroTitle: String,
    val heroSubtitle: String
)

/** An entry of the now-playing options menu and what it does. */
class OptionItem(val iconRes: Int, val title: String, val action: PlayBarMenuAction, val onSelected: () -> Unit)
