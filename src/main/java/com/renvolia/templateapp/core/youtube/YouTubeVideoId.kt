package com.renvolia.templateapp.core.youtube

private val VIDEO_ID = Regex("(?:youtu\\.be/|[?&]v=|/embed/|/shorts/)([\\w-]{11})")

/** The video id of a YouTube address (watch, short, embed or youtu.be), or null for another address. */
fun extractYouTubeVideoId(url: String): String? = VIDEO_ID.find(url)?.groupValues?.get(1)
