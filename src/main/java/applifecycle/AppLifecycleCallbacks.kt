package applifecycle

/** Told of a back press while the play bar is expanded. */
interface AppLifecycleCallbacks {
    fun onBackPressed() {}
}
