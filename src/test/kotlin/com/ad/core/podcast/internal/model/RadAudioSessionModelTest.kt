/*
 * Checks the Moshi adapter of RadAudioSessionModel: a model written to JSON gives the
 * audioSessions array and reads back equal, and JSON without that key is rejected.
 */
package com.ad.core.podcast.internal.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class RadAudioSessionModelTest {
    private val adapter = Moshi.Builder().build().adapter(RadAudioSessionModel::class.java)

    @Test
    fun writesAndReadsBackTheAudioSessions() {
        val model = RadAudioSessionModel(listOf(mapOf("id" to "s1", "events" to listOf("start", "stop"))))
        val json = adapter.toJson(model)
        assertEquals("""{"audioSessions":[{"id":"s1","events":["start","stop"]}]}""", json)
        assertEquals(model, adapter.fromJson(json))
    }

    /**
     * An absent audioSessions throws rather than reading as null.
     */
    @Test(expected = JsonDataException::class)
    fun missingAudioSessionsThrows() {
        adapter.fromJson("""{"other":[]}""")
    }
}
