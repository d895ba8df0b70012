package com.renvolia.templateapp.core.schedule

/** The show's start and end times, such as "06:00 - 09:00". */
@JvmName("timeOf")
fun getTime(episode: Episode): String? = "${episode.start} - ${episode.end}"

@JvmName("episodeTime")
fun Episode.getTime(): String? = getTime(this)
