package fragmentviewmodel

import androidx.lifecycle.MutableLiveData

/**
 * A list or value that a view observes; set and update both publish it at once.
 */
class Store<T> : MutableLiveData<T>() {

    fun set(value: T) {
        this.value = value
    }

    fun update(value: T) = set(value)
}
