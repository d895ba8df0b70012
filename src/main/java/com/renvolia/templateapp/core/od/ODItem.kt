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
    val audioUrl: String?,
    private val duration: String? = null
) : PlayableItem {

    override fun getTitle(): String? = itemTitle

    override fun getImageUrl(): String? = image ?: feed.thumbnailImageUrl

    /** From the feed's duration, in seconds or as [[h:]m:]s. */
    override fun getDurationMs(): Long =
        duration?.split(':')?.fold(0L) { total, part -> total * 60 + (part.trim().toLongOrNull() ?: 0) }?.times(1000) ?: 0

    val publishDateMs: Long
        get() = publishDate?.toDate()?.time ?: 0

    /** The name a download of this episode goes by: the feed's title and the episode's. */
    val downloadTitle: String?
        get() = listOfNotNull(feed.title, itemTitle).joinToString(" - ").ifEmpty { null }
}
