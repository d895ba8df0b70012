/*
 * Pairs an article's parsed content with its feature and feed, so it can be played as a
 * PlayableItem and fall back to the feed's thumbnail for its image.
 */
package com.renvolia.templateapp.core.news

import com.renvolia.templateapp.core.startup.Startup
import content.ContentItem
import media.MediaGroupItem
import player.PlayableItem

/**
 * An article of a news feed.
 */
class NewsItem(
    val feature: Startup.Station.Feature,
    val feed: Startup.Station.Feed,
    val id: String? = null,
    private val itemTitle: String? = null,
    val item: ContentItem = ContentItem(),
    val newsType: NewsType = NewsType.TEXT,
    val theImageUrl: String? = null
) : PlayableItem {

    override fun getTitle(): String? = itemTitle

    override fun getImageUrl(): String? = theImageUrl

    /** The feed's image stands in for an article image that fails. */
    override fun getImageErrorUrl(): String? = feed.thumbnailImageUrl

    /**
     * Looks up a gallery medium by the index-string ids NewsFeedRepo assigns ("0", "1" and so on);
     * null without a gallery or a match.
     */
    fun getMediaGroupItemForId(id: String?): MediaGroupItem? = item.galleryExtension?.images?.firstOrNull { it.id == id }

    enum class NewsType { TEXT, YOUTUBE, AUDIO, VIDEO, GALLERY }
}
