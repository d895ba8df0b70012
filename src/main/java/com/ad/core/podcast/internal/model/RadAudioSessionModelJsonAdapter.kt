/*
 * Reads and writes RadAudioSessionModel as a JSON object whose only recognized key is
 * audioSessions. The list itself is handed to a Moshi adapter for lists of string-keyed maps.
 */
package com.ad.core.podcast.internal.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

internal class RadAudioSessionModelJsonAdapter(moshi: Moshi) : JsonAdapter<RadAudioSessionModel>() {
	private val options: JsonReader.Options = JsonReader.Options.of("audioSessions")

	/**
	 * Values typed Any are left to Moshi's default handling, so nested objects become maps, arrays
	 * become lists and numbers become doubles.
	 */
	private val audioSessionsAdapter: JsonAdapter<List<Map<String, Any>>> = moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java)), emptySet(), "audioSessions")

	override fun toString(): String = "GeneratedJsonAdapter(RadAudioSessionModel)"

	override fun fromJson(reader: JsonReader): RadAudioSessionModel {
		var audioSessions: List<Map<String, Any>>? = null

		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// A repeated audioSessions key overwrites the earlier value, and an explicit null
				// is rejected.
				0 -> audioSessions = audioSessionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioSessions", "audioSessions", reader)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A missing key is only detected after the whole object is consumed, so unknown keys never
		// cause an error but a missing audioSessions does.
		return RadAudioSessionModel(audioSessions ?: throw Util.missingProperty("audioSessions", "audioSessions", reader))
	}

	override fun toJson(out: JsonWriter, value_: RadAudioSessionModel?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		out.beginObject()
		out.name("audioSessions")
		audioSessionsAdapter.toJson(out, value_.audioSessions)
		out.endObject()
	}
}
