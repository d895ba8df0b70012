package com.renvolia.templateapp.core.od

import com.renvolia.templateapp.core.startup.Startup
import dates.toDate
import player.PlayableItem

/**
 * An episode of an on-demand (podcast) feed.
 */
class ODItem(
    val feature: Startup.Station.Feature,
    val feed: Startup.Station.Feed,
    private val itemTitle: String?,
    val publishDate: String?,
    val description: String?,
    private val image: String?,
    val audioUrl: String?
) : PlayableItem {

    override fun getTitle(): String? = itemTitle

    override fun getImageUrl(): String? = image ?: feed.thumbnailImageUrl

    val publishDateMs: Long
        get() = publishDate?.toDate()?.time ?: 0

    /** The name a download of this episode goes by: the feed's title and the episode's. */
    val downloadTitle: String?
        get() = listOfNotNull(feed.title, itemTitle).joinToString(" - ").ifEmpty { null }
}
