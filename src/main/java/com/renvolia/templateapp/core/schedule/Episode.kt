package com.renvolia.templateapp.core.schedule

import com.squareup.moshi.Json
import java.util.Calendar
import player.PlayableItem

/**
 * A show of the weekly schedule feed: on a day of the week (1 Monday to 7 Sunday) from start to
 * end ("HH:mm").
 */
class Episode(
    @Json(name = "title") private val showTitle: String? = null,
    val episodeTitle: String? = null,
    val description: String? = null,
    val day: Int = 1,
    val start: String = "00:00",
    val end: String = "00:00",
    val squareImage: String? = null,
    val widescreenImage: String? = null
) : PlayableItem {

    override fun getTitle(): String? = showTitle

    override fun getImageUrl(): String? = squareImage ?: widescreenImage

    /** The day of the year of this week's show. */
    val dayOfTheYear: Int
        get() = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, day % 7 + 1) }.get(Calendar.DAY_OF_YEAR)

    val startMinute: Int get() = minuteOf(start)
    val endMinute: Int get() = minuteOf(end)

    private fun minuteOf(time: String) = time.substringBefore(':').toInt() * 60 + time.substringAfter(':').toInt()
}
