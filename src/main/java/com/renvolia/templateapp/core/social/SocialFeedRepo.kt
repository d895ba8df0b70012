/*
 * Loads a social feature's posts by giving its first feed's URL to FeedLoader, and hands the posts
 * to onResult, with a null result passed on as an empty list.
 */
package com.renvolia.templateapp.core.social

import com.renvolia.templateapp.core.feeds.FeedLoader
import com.renvolia.templateapp.core.startup.Startup

/** The posts of a social feature's feed. */
object SocialFeedRepo {

    private class Feed(val items: List<SocialItem> = emptyList())

    fun load(feature: Startup.Station.Feature, onResult: (List<SocialItem>) -> Unit) =
        FeedLoader.load(feature.feeds.firstOrNull()?.url, FeedLoader.json<Feed>()) { onResult(it?.items.orEmpty()) }
}
