/*
 * Drives the on-demand screen end to end under Robolectric. open() starts the app, picks a
 * station, opens that station's first on-demand feed from home, then loads the same feed again
 * from a local server, so every test reads rows built from the two-item RSS of rss(). The page(),
 * rows() and text() helpers walk the fragment container, where each row is a LinearLayout whose
 * children are title, date and play button. Tests then check playing, downloading, searching and a
 * login lock through the shared MediaPlayer, ODFeedRepo and DownloadManager singletons.
 */
package com.renvolia.templateapp.view.activity.ondemand

import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import com.renvolia.templateapp.R
import com.renvolia.templateapp.awaitMain
import com.renvolia.templateapp.core.od.ODFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.serve
import com.renvolia.templateapp.startApp
import com.renvolia.templateapp.view.activity.home.HomeActivity
import download.DownloadManager
import downloads.DownloadsFragment
import login.LoginState
import featurenavigation.Navigator
import ondemandlist.OnDemandFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import player.MediaPlayer
import search.SearchResultsFragment
import startup.StartupRepo

@RunWith(RobolectricTestRunner::class)
class OnDemandActivityTest {

    /**
     * Two items: the second title carries escaped markup and only the second item has a
     * description, so title cleaning and description search can each be seen; audio is the base
     * URL of the served mp3, and both enclosures point under it.
     */
    private fun rss(audio: String) = """<rss><channel>
        <item><title>Monday's best bits</title><pubDate>Mon, 14 Dec 2026 09:00:00 +0000</pubDate>
        <enclosure url="$audio/monday.mp3"/></item>
        <item><title>Tuesday's &lt;b&gt;best&lt;/b&gt; bits</title><pubDate>Tue, 15 Dec 2026 09:00:00 +0000</pubDate>
        <description>Sam on Tuesday</description><enclosure url="$audio/tuesday.mp3"/></item>
        </channel></rss>"""

    /**
     * Home opens the station's on-demand feed; the configured feed is not served here, so the same
     * feed is loaded from a served copy after the screen's own load.
     */
    private fun open(stationId: String): OnDemandActivity {
        startApp()
        StartupRepo.selectStation(stationId)
        // Stops any playback so MediaPlayer.currentService starts null; the lock test's final
        // assertion depends on that.
        MediaPlayer.stop()
        val feature = StartupRepo.getFeatures(Startup.FeatureType.ON_DEMAND).first()
        val feed = feature.feeds.first()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.openFeed(Navigator.Destination.ON_DEMAND, feature, feed)
        // The OnDemandActivity is built from the intent that home just started, so it receives the
        // feature and feed that openFeed put in it.
        val activity = Robolectric.buildActivity(OnDemandActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The inner serve runs first: the mp3 server's base URL is written into the feed text
        // before the feed itself is served.
        val feeds = serve("/pod.xml" to rss(serve("/monday.mp3" to "audio")))
        var loaded = false
        // Only the URL differs from the configured feed; awaitMain then blocks until the load's
        // callback has set loaded.
        ODFeedRepo.load(feature, Startup.Station.Feed(feed.id, feed.title, "$feeds/pod.xml")) { loaded = true }
        awaitMain { loaded }
        return activity
    }

    /**
     * The !! fails the test at once if the container holds no fragment.
     */
    private fun OnDemandActivity.page() = supportFragmentManager.findFragmentById(R.id.fragment_container)!!
    /**
     * Casts every child of list_items; a row that is not a LinearLayout throws ClassCastException.
     */
    private fun OnDemandActivity.rows() =
        page().requireView().findViewById<LinearLayout>(R.id.list_items).children.map { it as LinearLayout }.toList()
    private fun LinearLayout.text(index: Int) = (getChildAt(index) as TextView).text.toString()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theFeedListsItsEpisodesWhichPlayAndDownloadIntoTheDownloadsList() {
        val activity = open("1001")
        assertTrue(activity.page() is OnDemandFragment)
        assertEquals("Breakfast", activity.findViewById<TextView>(R.id.page_title).text)
        val rows = activity.rows()
        // In the row the title's escaped tags are gone, and the date shows day, short month and
        // year.
        assertEquals(listOf("Monday's best bits", "14 Dec 2026"), listOf(rows[0].text(0), rows[0].text(1)))
        assertEquals(listOf("Tuesday's best bits", "15 Dec 2026"), listOf(rows[1].text(0), rows[1].text(1)))

        // Child 2 of a row is its play button; the player keeps the decoded title with its tags in
        // it.
        rows[1].getChildAt(2).performClick()
        assertEquals("Tuesday's <b>best</b> bits", MediaPlayer.currentService?.title)

        // Tapping the row itself, not its play button, opens a sheet titled with the feature name,
        // a dash, then the episode title; its positive button starts the download.
        rows[0].performClick()
        val sheet = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Breakfast - Monday's best bits", sheet.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        sheet.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Monday is episode 0 of the feed keyed pod-breakfast; awaitMain polls until the download
        // has finished.
        val monday = ODFeedRepo.episodes.getValue("pod-breakfast")[0]
        awaitMain { DownloadManager.isDownloaded(monday) }

        // idle() runs the posted fragment transaction before the container is checked.
        activity.findViewById<Button>(R.id.show_downloads).performClick()
        idle()
        assertTrue(activity.page() is DownloadsFragment)
        assertEquals(listOf("Monday's best bits"), activity.rows().map { it.text(0) })
    }

    @Test
    fun aSearchQueryOpensTheFeedsMatchingEpisodes() {
        val activity = open("1001")
        // The second argument submits the query. Only Tuesday's description contains it, and
        // neither title does, so exactly one result is listed.
        activity.findViewById<SearchView>(R.id.list_search).setQuery("sam", true)
        idle()
        assertTrue(activity.page() is SearchResultsFragment)
        assertEquals(listOf("Tuesday's best bits"), activity.rows().map { it.text(0) })
    }

    @Test
    fun anEpisodeOfAFeatureLockedForTheLoginStateDoesNotPlay() {
        // Signed out before opening, so the locked feature of station 1002 shows its play button
        // as a sign-in prompt.
        LoginState.setLoggedIn(false)
        val activity = open("1002")
        val play = activity.rows()[0].getChildAt(2) as Button
        assertEquals("Sign in to play", play.text)
        // The click must not reach the player: currentService stays null from open().
        play.performClick()
        assertNull(MediaPlayer.currentService)
    }
}
