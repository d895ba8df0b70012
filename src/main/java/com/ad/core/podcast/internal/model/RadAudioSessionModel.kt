package com.ad.core.podcast.internal.model

import gk.Json
import gk.JsonClass

/**
 * A missing or null audioSessions fails parsing, since no default exists.
 */
@JsonClass(generateAdapter = true)
internal data class RadAudioSessionModel(
	@Json(name = "audioSessions")
	val audioSessions: List<Map<String, Any>>
)
