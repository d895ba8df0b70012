/*
 * Converts DvrBufferInfo to and from a JSON object with the keys max-buffer-size, start and
 * latest, reading each into a Long through one shared adapter. The three keys may arrive in any
 * order, and the object is built only after the closing brace is read.
 */
package com.ad.core.streaming

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

internal class DvrBufferInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DvrBufferInfo>() {
	/**
	 * selectName returns a key's index in this list, so the branches 0, 1 and 2 below must follow
	 * this order.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("max-buffer-size", "start", "latest")

	private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "maxBufferSize")

	override fun toString(): String = "GeneratedJsonAdapter(DvrBufferInfo)"

	override fun fromJson(reader: JsonReader): DvrBufferInfo {
		var maxBufferSize: Long? = null
		var start: Long? = null
		var latest: Long? = null

		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> maxBufferSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxBufferSize", "max-buffer-size", reader)
				1 -> start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
				2 -> latest = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latest", "latest", reader)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Every key is required: for example {"start":5,"latest":9,"extra":1} reads start 5 and
		// latest 9, skips extra, then throws because max-buffer-size never appeared.
		return DvrBufferInfo(maxBufferSize ?: throw Util.missingProperty("maxBufferSize", "max-buffer-size", reader), start
				?: throw Util.missingProperty("start", "start", reader), latest
				?: throw Util.missingProperty("latest", "latest", reader))
	}

	/**
	 * Writes all three keys in a fixed order, and a null value throws, so callers must wrap this
	 * adapter with nullSafe.
	 */
	override fun toJson(out: JsonWriter, value_: DvrBufferInfo?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		out.beginObject()
		out.name("max-buffer-size")
		longAdapter.toJson(out, value_.maxBufferSize)
		out.name("start")
		longAdapter.toJson(out, value_.start)
		out.name("latest")
		longAdapter.toJson(out, value_.latest)
		out.endObject()
	}
}
