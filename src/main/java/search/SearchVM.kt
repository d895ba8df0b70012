package search

import androidx.lifecycle.ViewModel

/** A search box: its colour, whether it opens expanded, and its hint. */
class SearchVM : ViewModel() {

    var color: Int? = null
        private set
    var expanded = false
        private set
    var hint: String? = null
        private set

    fun setup(color: Int, expanded: Boolean, hint: String?) {
        this.color = color
        this.expanded = expanded
        this.hint = hint
    }
}
