package com.renvolia.templateapp

import android.os.Looper
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as Android does: the manifest's startup provider runs the initializers.
 * AppInitializer keeps a static instance across the tests of one sandbox, so it is dropped first.
 */
fun startApp() {
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.renvolia.templateapp.androidx-startup")
}

/** Serves each path's body on localhost until the JVM ends; gives the base URL. */
fun serve(vararg files: Pair<String, String>): String {
    val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    files.forEach { (path, body) ->
        server.createContext(path) { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }
    server.start()
    return "http://localhost:${server.address.port}"
}

/** Runs the main looper until the condition holds: feeds load off the main thread. */
fun awaitMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
