package disposable

/** Is handed what releases a view's subscriptions when its owner lets go. */
interface DisposerListener {
    fun setDisposer(disposer: Disposer)
}
