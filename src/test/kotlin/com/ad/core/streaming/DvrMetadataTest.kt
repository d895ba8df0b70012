/*
 * Checks DvrMetadata.fromJson: the hyphenated keys fill DvrBufferInfo's fields while unknown keys
 * are ignored, broken JSON gives null, and a missing buffer value or a null buffer-info throws
 * JsonDataException.
 */
package com.ad.core.streaming

import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DvrMetadataTest {
    @Test
    fun parsesTheBufferInfoUnderItsHyphenatedKeys() {
        val metadata = DvrMetadata.fromJson(
            """{"buffer-info":{"max-buffer-size":7200,"start":100,"latest":900,"extra":[1]},"other":true}"""
        )
        assertEquals(DvrBufferInfo(maxBufferSize = 7200, start = 100, latest = 900), metadata?.bufferInfo)
    }

    @Test
    fun malformedJsonGivesNull() {
        // Truncated input gives null, unlike the two cases below, which throw.
        assertNull(DvrMetadata.fromJson("""{"buffer-info": {"start": """))
    }

    @Test(expected = JsonDataException::class)
    fun aMissingBufferValueThrows() {
        DvrMetadata.fromJson("""{"buffer-info":{"max-buffer-size":7200,"start":100}}""")
    }

    @Test(expected = JsonDataException::class)
    fun aNullBufferInfoThrows() {
        DvrMetadata.fromJson("""{"buffer-info":null}""")
    }
}
