package widget

import disposable.Disposer

/** Takes the disposer of what a pager's pages hold. */
fun interface PagerDisposerCallback {
    fun setDisposer(disposer: Disposer)
}
