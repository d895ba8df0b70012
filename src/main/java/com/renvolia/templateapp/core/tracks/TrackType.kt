package com.renvolia.templateapp.core.tracks

/**
 * A track: its title, artist, image and the links that come with it.
 */
open class TrackType(
    val title: String? = null,
    val artist: String? = null,
    val imageUrl: String? = null,
    val links: List<Link>? = null
) {
    class Link(val type: LinkType? = null, val url: String? = null)

    enum class LinkType { EMAIL, TEL, SMS, WEB }
}
