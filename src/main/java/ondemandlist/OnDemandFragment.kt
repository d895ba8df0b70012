/*
 * Shows the episodes of one on-demand feed and lets the user search them. The feature is taken
 * from the arguments, or else the first ON_DEMAND feature. The feed is the one with the given id,
 * or else the feature's first. The feed is stored before the base class starts observing, so that
 * episodes() can filter by it. Submitted queries go to the host with the feed id, and the feed is
 * loaded last.
 */
package ondemandlist

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.od.ODFeedRepo
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.startup.Startup
import query.QueryListener
import startup.StartupRepo

/**
 * The episodes of an on-demand feed (by ids, else the first), loaded on opening, with a search
 * of them.
 */
class OnDemandFragment : EpisodeListFragment() {

    /**
     * Stays null until onViewCreated runs. While it is null, or when no feed was found, the list
     * is empty.
     */
    private var feed: Startup.Station.Feed? = null

    /**
     * Shows the episodes filed under this feed's id, or nothing if there are none.
     */
    override fun episodes(feeds: Map<String?, List<ODItem>>) = feed?.let { feeds[it.id] }.orEmpty()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val feature = args.getString(FEATURE_ID)?.let(StartupRepo::getFeatureById)
            ?: StartupRepo.getFeatures(Startup.FeatureType.ON_DEMAND).firstOrNull()
        // An unknown or missing feed id falls back to the feature's first feed. A feature with no
        // feeds gives null.
        val feed = feature?.feeds?.let { feeds -> feeds.firstOrNull { it.id == args.getString(FEED_ID) } ?: feeds.firstOrNull() }
        this.feed = feed
        // The base class starts observing only after the feed is set.
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SearchView>(R.id.list_search).apply {
            visibility = View.VISIBLE
            setOnQueryTextListener(object : QueryListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    (activity as? OnDemandFragmentListener)?.onSearchQuery(query, feed?.id)
                    return true
                }

                override fun onQueryTextChange(newText: String) = false
            })
        }
        // Without both a feature and a feed, nothing is loaded and the list stays empty.
        if (feature != null && feed != null) ODFeedRepo.load(feature, feed)
    }

    companion object {
        private const val FEATURE_ID = "feature_id"
        private const val FEED_ID = "feed_id"

        fun newInstance(featureId: String?, feedId: String?) =
            OnDemandFragment().apply { arguments = bundleOf(FEATURE_ID to featureId, FEED_ID to feedId) }
    }
}
