package viewmodel

import androidx.lifecycle.ViewModel

/**
 * The base of the app's view models. [clearState] drops what the view model holds of a view that
 * is gone, while the view model itself lives on for the next one.
 */
abstract class AIMViewModel : ViewModel() {

    open fun clearState() {}
}
