package com.ad.core.streaming

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import java.io.IOException

/**
 * Data class that holds the DVR buffer information read from a JSON
 * metadata object.
 * It allows to initialize an instance from the JSON as a string.
 *
 * @property bufferInfo The buffer information of the DVR stream.
 */
@JsonClass(generateAdapter = true)
data class DvrMetadata(
	@Json(name = "buffer-info")
	val bufferInfo: DvrBufferInfo
) {
	companion object PARSER {

		/**
		 * Instantiates a [DvrMetadata] object starting from its JSON
		 * representation as a string.
		 *
		 * @param rawMetadata The JSON representation of the metadata object.
		 * @return The [DvrMetadata] object parsed or null if an I/O error occurred while parsing.
		 */
		fun fromJson(rawMetadata: String): DvrMetadata? = try {
			val moshi = Moshi.Builder().build()
			val adapter = moshi.adapter(DvrMetadata::class.java)
			// Malformed JSON gives null. A missing or null field throws JsonDataException, which
			// is not an IOException and so propagates to the caller.
			adapter.fromJson(rawMetadata)
		} catch (e: IOException) {
			null
		}
	}
}
