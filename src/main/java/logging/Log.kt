package logging

/**
 * Debug logging, tagged with the class of the caller.
 */
object Log {

    fun log(source: Any, message: String) {
        android.util.Log.d(source.javaClass.name.substringAfterLast('.'), message)
    }
}
