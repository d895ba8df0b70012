/*
 * Converts DvrMetadata to and from a JSON object holding a single buffer-info key. Its nested
 * object is handed to the DvrBufferInfo adapter obtained from the same Moshi instance.
 */
package com.ad.core.streaming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

internal class DvrMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<DvrMetadata>() {
	private val options: JsonReader.Options = JsonReader.Options.of("buffer-info")

	private val bufferInfoAdapter: JsonAdapter<DvrBufferInfo> = moshi.adapter(DvrBufferInfo::class.java, emptySet(), "bufferInfo")

	override fun toString(): String = "GeneratedJsonAdapter(DvrMetadata)"

	override fun fromJson(reader: JsonReader): DvrMetadata {
		var bufferInfo: DvrBufferInfo? = null

		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// Errors in the nested object, such as a missing start, are raised by this call
				// before the outer object is finished.
				0 -> bufferInfo = bufferInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bufferInfo", "buffer-info", reader)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Unknown top-level keys are skipped, and without buffer-info the read fails instead of
		// returning a partial object.
		return DvrMetadata(bufferInfo ?: throw Util.missingProperty("bufferInfo", "buffer-info", reader))
	}

	override fun toJson(out: JsonWriter, value_: DvrMetadata?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		out.beginObject()
		out.name("buffer-info")
		bufferInfoAdapter.toJson(out, value_.bufferInfo)
		out.endObject()
	}
}
