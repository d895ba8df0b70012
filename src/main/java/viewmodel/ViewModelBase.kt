package viewmodel

/**
 * A view model that owns child view models (see common.ChildViewModelLazy).
 */
abstract class ViewModelBase<T> : AIMViewModel()
