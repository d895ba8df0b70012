package query

import androidx.appcompat.widget.SearchView

/** Hears a search box's text as it changes and when it is submitted. */
typealias QueryListener = SearchView.OnQueryTextListener
