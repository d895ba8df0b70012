package viewmodel

/**
 * A view model with the view it drives; the view is dropped when its activity is recreated.
 */
abstract class BaseViewModel<V> : AIMViewModel() {

    var view: V? = null

    override fun clearState() {
        view = null
    }

    interface View<VM> {
        fun bindViewModel(vm: VM)
    }
}
