package com.renvolia.templateapp

import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric

/**
 * Starts the app as Android does: the manifest's startup provider runs the initializers.
 * AppInitializer keeps a static instance across the tests of one sandbox, so it is dropped first.
 */
fun startApp() {
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.renvolia.templateapp.androidx-startup")
}
