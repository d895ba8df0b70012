package com.renvolia.templateapp.core.feeds

import android.os.Handler
import android.os.Looper
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.InputStream
import java.net.URL
import java.util.concurrent.Executors

/**
 * Fetches a feed over HTTP off the main thread and hands the parsed result to the main thread. A
 * feed that fails to load or parse leaves its repository as it was.
 */
object FeedLoader {

    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    fun <T> load(url: String?, parse: (InputStream) -> T, onResult: (T) -> Unit) {
        url ?: return
        executor.execute {
            runCatching { URL(url).openStream().use(parse) }.onSuccess { main.post { onResult(it) } }
        }
    }

    inline fun <reified T> json(): (InputStream) -> T? =
        { input -> moshi.adapter(T::class.java).fromJson(input.bufferedReader().readText()) }
}
