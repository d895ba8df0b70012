package ondemandlist

/** The screen of an on-demand list: it shows the episodes of the feed ([body]: its id) that match the query. */
interface OnDemandFragmentListener {
    fun onSearchQuery(query: String, body: String?)
}
