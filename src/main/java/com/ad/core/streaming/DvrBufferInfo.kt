package com.ad.core.streaming

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class representing the buffer information of a DVR stream,
 * read from a JSON metadata object.
 *
 * @property maxBufferSize Maximum buffer size.
 * @property start Where the buffer starts.
 * @property latest Where the buffer ends.
 */
@Keep
@JsonClass(generateAdapter = true)
data class DvrBufferInfo(
	@Json(name = "max-buffer-size") val maxBufferSize: Long,
	val start: Long,
	val latest: Long
)
