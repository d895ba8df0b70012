package cache

import app.App

/** Empties the app's cache folder. */
class CacheCleaner {

    fun clear() {
        App.getEnvironment()?.getContext()?.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
