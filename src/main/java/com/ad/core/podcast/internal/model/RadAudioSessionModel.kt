/*
 * Holds the audioSessions JSON array, with each entry a map of string keys to untyped values.
 */
package com.ad.core.podcast.internal.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class RadAudioSessionModel(
	@Json(name = "audioSessions")
	val audioSessions: List<Map<String, Any>>
)
