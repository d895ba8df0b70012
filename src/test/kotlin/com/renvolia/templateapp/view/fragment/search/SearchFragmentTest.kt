/*
 * Tests home's search page. openSearch() loads a latest podcast from a local server, opens search
 * through HomeFragment's view model and returns the SearchFragment now in home_container. Results
 * form one flat list of TextViews in which section titles and entries are mixed, so the helpers
 * read and click rows by their text. Tests check the rows and counts for a query, where a chosen
 * row leads, the keyboard, the page reported to listeners, and that SearchRepository is emptied
 * when the page closes.
 */
package com.renvolia.templateapp.view.fragment.search

import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import com.renvolia.templateapp.R
import com.renvolia.templateapp.awaitMain
import com.renvolia.templateapp.core.od.ODFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.serve
import com.renvolia.templateapp.startApp
import com.renvolia.templateapp.view.activity.home.HomeActivity
import com.renvolia.templateapp.view.fragment.home.HomeFragment
import navigation.Navigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import search.SearchManager
import searchdata.SearchRepository
import startup.StartupRepo

@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {

    /**
     * Set by openSearch() and read by the tests afterwards.
     */
    private lateinit var activity: HomeActivity

    /**
     * Home opens its search (for the station's search query); the latest podcast is "Gold hits",
     * loaded after home's own feeds (one loader thread), so it stays.
     */
    private fun openSearch(): SearchFragment {
        startApp()
        StartupRepo.selectStation("1001")
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // A one-item feed, so the only on-demand match for "gold" is this episode.
        val feeds = serve("/pod.xml" to "<rss><channel><item><title>Gold hits</title></item></channel></rss>")
        ODFeedRepo.loadLatest(StartupRepo.getFeatures(Startup.FeatureType.ON_DEMAND).first(), Startup.Station.Feed("pod", "Breakfast", "$feeds/pod.xml"))
        awaitMain { ODFeedRepo.latestPodcast?.title == "Gold hits" }
        (activity.supportFragmentManager.findFragmentById(R.id.home_container) as HomeFragment).viewModel.onSearch()
        // onSearch() posts the page change; idling runs it before the container is read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.home_container) as SearchFragment
    }

    private val SearchFragment.query get() = requireView().findViewById<SearchView>(R.id.search_query)
    private fun SearchFragment.rows() =
        requireView().findViewById<LinearLayout>(R.id.search_results).children.map { it as TextView }.toList()
    private fun SearchFragment.texts() = rows().map { it.text.toString() }
    /**
     * first() throws if no row has the text. Section titles are rows too, so they can be chosen.
     */
    private fun SearchFragment.choose(text: String) = rows().first { it.text == text }.performClick()
    private fun SearchFragment.hint() = requireView().findViewById<View>(R.id.search_empty).visibility

    @Test
    fun aQueryListsItsSectionsAndAnEmptyQueryTheHint() {
        val search = openSearch()
        // Before any typing, the list shows the Stations section with only the current station.
        assertEquals(listOf("Stations", "Template FM"), search.texts())
        search.query.setQuery("gold", false)
        // The query matches the other station and the latest podcast, each under its own section
        // title, one result per section.
        assertEquals(listOf("Stations", "Template Gold", "On demand", "Gold hits"), search.texts())
        assertEquals(1, SearchManager.countResults(SearchManager.Section.STATIONS))
        assertEquals(1, SearchManager.countResults(SearchManager.Section.ON_DEMAND))
        assertEquals(View.GONE, search.hint())
        // An empty query shows the hint view and clears the results.
        search.query.setQuery("", false)
        assertEquals(View.VISIBLE, search.hint())
        assertEquals(emptyList<String>(), search.texts())
    }

    @Test
    fun choosingAResultOpensItsDestinationAndTheToolbarFollowsThePage() {
        val search = openSearch()
        val title = search.requireView().findViewById<TextView>(R.id.search_title)
        assertEquals("Search", title.text)
        search.query.setQuery("enter", false)
        // A competition link opens a view intent carrying its URL.
        search.choose("Enter now")
        assertEquals("http://localhost:8000/competitions", shadowOf(activity).nextStartedActivity.dataString)

        val pages = mutableListOf<Navigation.Page>()
        // Records, in order, each page the fragment reports.
        search.addListener { page, _, _ -> pages += page }
        val keyboard = activity.getSystemService(InputMethodManager::class.java)
        search.query.setQuery("gold", false)
        // The keyboard is shown by hand so the next choice can be seen to hide it.
        keyboard.showSoftInput(search.query, 0)
        assertTrue(shadowOf(keyboard).isSoftInputVisible)
        // Choosing the On demand title hides the keyboard, switches the toolbar title to Podcasts
        // and reports ON_DEMAND_SEARCH.
        search.choose("On demand")
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
        assertEquals("Podcasts", title.text)
        keyboard.showSoftInput(search.query, 0)
        // Choosing a station also hides the keyboard and reports STATION_CHANGE.
        search.choose("Template Gold")
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
        assertEquals(listOf(Navigation.Page.ON_DEMAND_SEARCH, Navigation.Page.STATION_CHANGE), pages)
    }

    @Test
    fun leavingTheScreenClearsTheRepository() {
        val search = openSearch()
        search.query.setQuery("gold", false)
        // "gold" gives two entries: one station and one episode.
        assertEquals(2, SearchRepository.items.size)
        // Popping the back stack brings home back and must leave the repository empty.
        activity.supportFragmentManager.popBackStackImmediate()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.home_container) is HomeFragment)
        assertTrue(SearchRepository.items.isEmpty())
    }
}
