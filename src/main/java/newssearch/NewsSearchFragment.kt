/*
 * Runs a news search and lists what it finds. The feature comes from the arguments. Each change in
 * NewsFeedRepo redraws the list from the RESULTS feed, and each submitted query loads a new
 * RESULTS feed from the feature's search URL. A tapped article reaches the host as its index in
 * that same feed. The rows' view models live in a private store that is cleared when the view
 * goes.
 */
package newssearch

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.news.NewsFeedRepo
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.startup.Startup.Station.Feed
import com.renvolia.templateapp.view.fragment.news.showNews
import com.renvolia.templateapp.viewmodel.adapter.news.NewsListItemVM
import newsdetail.NewsItemListener
import query.QueryListener
import startup.StartupRepo

/** The news screen's host: the search page opens the articles it finds. */
interface NewsSearchListener : NewsItemListener

/** The news search page: what the feature's search feed finds for the query, kept as the feed RESULTS. */
class NewsSearchFragment : Fragment(R.layout.fragment_news), NewsListItemVM.NewsListItemListener {

    /**
     * Holds the rows' view models for the life of one view; onDestroyView clears it.
     */
    private val rows = ViewModelStore()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With a missing or unknown feature the method returns before anything is wired, so the
        // page stays empty and has no search.
        val feature = requireArguments().getString(FEATURE_ID)?.let(StartupRepo::getFeatureById) ?: return
        // Each repo change redraws the whole list from the RESULTS feed.
        NewsFeedRepo.observe(viewLifecycleOwner) { showNews(rows, NewsFeedRepo.items(RESULTS), this) }
        val search = view.findViewById<SearchView>(R.id.news_search)
        search.setIconifiedByDefault(false)
        search.setOnQueryTextListener(object : QueryListener {
            override fun onQueryTextSubmit(query: String?) = true.also {
                // The query becomes the q parameter: a search URL ending in /search turns into
                // /search?q=rain for "rain". With no search URL, the url is null but the feed is
                // still loaded.
                val url = feature.searchUrl?.let { Uri.parse(it).buildUpon().appendQueryParameter("q", query).toString() }
                NewsFeedRepo.load(feature, Feed(RESULTS, query, url))
            }

            // Returning false leaves typing to the SearchView's default handling.
            override fun onQueryTextChange(newText: String?) = false
        })
        // The page opens on the query's results.
        search.setQuery(requireArguments().getString(QUERY), savedInstanceState == null)
    }

    override fun onNewsItemClicked(newsItem: NewsItem) {
        (activity as? NewsSearchListener)?.openItemDetail(newsItem.feature.id, RESULTS, NewsFeedRepo.items(RESULTS).indexOf(newsItem))
    }

    override fun onDestroyView() {
        // Clearing the store before super disposes every row view model of this view.
        rows.clear()
        super.onDestroyView()
    }

    companion object {
        /**
         * The feed id under which search results are loaded and from which they are read.
         */
        const val RESULTS = "news_search_results"
        private const val FEATURE_ID = "feature_id"
        private const val QUERY = "query"

        fun newInstance(featureId: String?, query: String?) =
            NewsSearchFragment().apply { arguments = bundleOf(FEATURE_ID to featureId, QUERY to query) }
    }
}
