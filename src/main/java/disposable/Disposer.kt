package disposable

/**
 * Releases what a view or list handed over (subscriptions, observers) when its owner lets go.
 */
fun interface Disposer {
    fun dispose()
}
