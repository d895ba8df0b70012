/*
 * Models a video of a YouTube feature and loads the list of them. The load uses only the feature's
 * first feed, and each parsed item is rebuilt with that feature and feed attached, so a screen
 * opening the video knows where it came from.
 */
package com.renvolia.templateapp.core.youtube

import com.renvolia.templateapp.core.feeds.FeedLoader
import com.renvolia.templateapp.core.startup.Startup

/**
 * A video of the station's YouTube feed.
 */
class YouTubeItem(
    val feature: Startup.Station.Feature? = null,
    val feed: Startup.Station.Feed? = null,
    val title: String? = null,
    val videoId: String? = null,
    val thumbnailUrl: String? = null
) {
    /**
     * Built from videoId on each read; a null id gives an address that ends in "null".
     */
    val url: String
        get() = "https://www.youtube.com/watch?v=$videoId"
}

/** The videos of a YouTube feature's feed. */
object YouTubeFeedRepo {

    private class Feed(val items: List<YouTubeItem> = emptyList())

    fun load(feature: Startup.Station.Feature, onResult: (List<YouTubeItem>) -> Unit) {
        /**
         * A feature with no feeds returns at once, and onResult is not called.
         */
        val feed = feature.feeds.firstOrNull() ?: return
        FeedLoader.load(feed.url, FeedLoader.json<Feed>()) { result ->
            onResult(result?.items.orEmpty().map { YouTubeItem(feature, feed, it.title, it.videoId, it.thumbnailUrl) })
        }
    }
}
