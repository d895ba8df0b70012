package search

import androidx.core.os.bundleOf
import com.renvolia.templateapp.core.od.ODItem
import ondemandlist.EpisodeListFragment

/**
 * The episodes whose title or description holds the query, ignoring case: of the feed with the
 * id [body], or of every loaded feed when it is null.
 */
class SearchResultsFragment : EpisodeListFragment() {

    override fun episodes(feeds: Map<String?, List<ODItem>>): List<ODItem> {
        val query = requireArguments().getString(QUERY).orEmpty().trim()
        val feedId = requireArguments().getString(BODY)
        return feeds.filterKeys { feedId == null || it == feedId }.values.flatten()
            .filter { item -> listOf(item.title, item.description).any { it?.contains(query, ignoreCase = true) == true } }
    }

    companion object {
        private const val QUERY = "query"
        private const val BODY = "body"

        fun newInstance(query: String, body: String?) =
            SearchResultsFragment().apply { arguments = bundleOf(QUERY to query, BODY to body) }
    }
}
