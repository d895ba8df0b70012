package base

import viewmodel.AIMViewModel

/**
 * The base of item and fragment view models: one listener slot, reached as listener, callbacks,
 * listener() and get/setListener, and the view that shows the view model until it is released.
 */
abstract class BaseVM<L> : AIMViewModel() {

    @get:JvmName("listenerValue")
    @set:JvmName("listenerValue")
    var listener: L? = null

    var callbacks: L?
        get() = listener
        set(value) {
            listener = value
        }

    fun listener(): L? = listener

    fun getListener(): L? = listener

    fun setListener(listener: L?) {
        this.listener = listener
    }

    private var view: Any? = null

    fun getView(): Any? = view

    fun attachView(view: Any?) {
        this.view = view
    }

    /** Drops the view; subclasses also let go of what they hold for it. */
    open fun release() {
        view = null
    }

    /** Returns a reused item to its unbound state. */
    open fun resetState() {}

    override fun clearState() = release()

    override fun onCleared() {
        release()
        super.onCleared()
    }

    interface ViewListener<VM>
    interface Listener<VM>
    interface BaseListener<VM>
    interface Callbacks<VM>

    interface ViewInterface<VM> {
        fun setViewModel(vm: VM)
    }
}
