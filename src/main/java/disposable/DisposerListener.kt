package disposable

import disposable.Disposer

/** Is handed what releases a view's subscriptions when its owner lets go. */
interface DisposerListener {
    fun setDisposer(disposer: Disposer)
}
