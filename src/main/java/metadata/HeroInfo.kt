package metadata

/**
 * The metadata a hero shows: image, link, progress and two lines of text.
 */
data class HeroInfo(
    val image: String?,
    val url: String?,
    val progress: Int?,
    val title: String,
    val subtitle: String
)
