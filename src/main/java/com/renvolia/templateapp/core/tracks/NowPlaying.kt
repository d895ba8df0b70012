package com.renvolia.templateapp.core.tracks

/**
 * The track on air, as the now-playing feed gives it.
 */
class NowPlaying(
    title: String? = null,
    artist: String? = null,
    imageUrl: String? = null,
    links: List<Link>? = null
) : TrackType(title, artist, imageUrl, links) {

    val trackTitle: String? get() = title
    val trackArtist: String? get() = artist
    val trackImageUrl: String? get() = imageUrl
}
