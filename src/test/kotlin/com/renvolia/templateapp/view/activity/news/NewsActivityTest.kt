/*
 * Tests the news feature end to end against a local HTTP server serving one RSS feed with a text
 * item, a gallery item, a video item and an audio item. openNews starts the app, opens the news
 * feature from home and loads the feed into NewsFeedRepo, waiting until its items arrive.
 * openDetail then clicks a row on the news page and launches the NewsActivity that home started.
 * The extension helpers read and click views of the detail fragment that the activity's navigator
 * shows. The tests cover listing and detail, share and link handling, gallery paging, back from
 * full screen, and search.
 */
package com.renvolia.templateapp.view.activity.news

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import androidx.core.view.isVisible
import com.renvolia.templateapp.R
import com.renvolia.templateapp.awaitMain
import com.renvolia.templateapp.core.news.NewsFeedRepo
import com.renvolia.templateapp.core.news.NewsItem.NewsType
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.serve
import com.renvolia.templateapp.startApp
import com.renvolia.templateapp.view.activity.home.HomeActivity
import com.renvolia.templateapp.view.fragment.news.NewsFragment
import newsdetail.NewsDetailFragment
import newsdetail.NewsGalleryItemFragment
import newssearch.NewsSearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import startup.StartupRepo

@RunWith(RobolectricTestRunner::class)
class NewsActivityTest {

    /**
     * serve runs once per test instance, and JUnit makes a new instance for each test, so each
     * test gets its own server on a free port.
     */
    private val feeds = serve(
        "/news.xml" to """<rss xmlns:media="http://search.yahoo.com/mrss/"><channel>
            <item><guid>a1</guid><title>Award</title><link>http://localhost/award</link>
              <pubDate>Mon, 14 Dec 2026 12:00:00 +0000</pubDate>
              <description><![CDATA[<p>Call <a href="tel:0123">us</a></p>]]></description></item>
            <item><guid>g1</guid><title>Pictures</title><media:group>
              <media:content url="http://localhost/1.png" medium="image"/><media:content url="http://localhost/2.png" medium="image"/>
              <media:content url="http://localhost/3.png" medium="image"/></media:group></item>
            <item><guid>y1</guid><title>Session</title><media:content url="https://youtu.be/dQw4w9WgXcQ" medium="video"/></item>
            <item><guid>p1</guid><title>Interview</title><enclosure url="http://localhost/i.mp3" type="audio/mpeg"/></item>
            </channel></rss>"""
    )
    private lateinit var home: HomeActivity
    /**
     * This is a getter, so each read looks the feature up again after startApp reloads the
     * configuration.
     */
    private val feature get() = StartupRepo.getFeatureById("news")!!

    /** Home opens the news feature's page; its feed comes from the test's server. */
    private fun openNews(feedId: String = "news-main"): NewsFragment {
        startApp()
        // The station is fixed so that the news feature is the one of station 1001.
        StartupRepo.selectStation("1001")
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.openFeature(feature = feature)
        // Draining the looper lets the feature's fragment transaction run before the feed is
        // loaded.
        idle()
        NewsFeedRepo.load(feature, Startup.Station.Feed(feedId, "Latest", "$feeds/news.xml"))
        // Items load off the main thread, and waiting for items tied to this very feature object
        // keeps items left by an earlier load from ending the wait.
        awaitMain { NewsFeedRepo.items(feedId).any { it.feature === feature } }
        return home.supportFragmentManager.findFragmentById(R.id.home_container) as NewsFragment
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each row of the news list is a TextView, in feed order.
     */
    private fun rows(page: View) = page.findViewById<LinearLayout>(R.id.news_list).children.map { it as TextView }.toList()

    /**
     * Idling after setup lets the activity's first fragment show before it is read.
     */
    private fun launch(intent: Intent): NewsActivity = Robolectric.buildActivity(NewsActivity::class.java, intent).setup().get().also { idle() }

    /** The article at [row] of the news page, opened through home in the news screen. */
    private fun openDetail(row: Int): NewsActivity {
        rows(openNews().requireView())[row].performClick()
        return launch(shadowOf(home).nextStartedActivity)
    }

    /**
     * The navigator's current fragment is cast to the detail, so the cast fails on any other page.
     */
    private val NewsActivity.detail get() = navigator.currentFragment() as NewsDetailFragment
    private fun NewsActivity.text(id: Int) = detail.requireView().findViewById<TextView>(id).text.toString()
    private fun NewsActivity.click(id: Int) = detail.requireView().findViewById<View>(id).performClick()
    private fun NewsActivity.action(title: String) =
        detail.requireView().findViewById<LinearLayout>(R.id.news_detail_actions).children.first { (it as Button).text == title }.performClick()

    @Test
    fun aNewsFeatureListsItsFeedAndAnItemOpensItsDetail() {
        val page = openNews().requireView()
        // The four types follow the feed's items in order: description only, image group, video
        // content and audio enclosure.
        assertEquals(listOf(NewsType.TEXT, NewsType.GALLERY, NewsType.YOUTUBE, NewsType.AUDIO), NewsFeedRepo.items("news-main").map { it.newsType })
        // Only the dated item shows a second line, holding its publication day.
        assertEquals(listOf("Award\nMon, 14 Dec 2026", "Pictures", "Session", "Interview"), rows(page).map { it.text.toString() })

        rows(page)[0].performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(NewsActivity::class.java.name, intent.component?.className)
        val news = launch(intent)
        assertEquals("Latest", news.findViewById<TextView>(R.id.news_title).text.toString())
        assertEquals("Award", news.text(R.id.news_detail_title))
        assertTrue(news.text(R.id.news_detail_date).startsWith("14 Dec 2026 "))
        val body = news.detail.requireView().findViewById<WebView>(R.id.news_body)
        // The description's HTML is loaded into the web view wrapped in a body element.
        assertTrue(shadowOf(body).lastLoadDataWithBaseURL.data.contains("<body><p>Call <a href=\"tel:0123\">us</a></p></body>"))
    }

    @Test
    fun shareBuildsTheTextAndLinksDialOrOpenTheFeaturesBrowser() {
        val news = openDetail(0)
        news.action("Share")
        val share = shadowOf(news).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The share text joins the title, a fixed line and the item's link.
        assertEquals("Award - Read this on Template FM @templatefm http://localhost/award", share.getStringExtra(Intent.EXTRA_TEXT))
        news.action("Open in browser")
        assertEquals("http://localhost/award", shadowOf(news).nextStartedActivity.dataString)

        val body = news.detail.requireView().findViewById<WebView>(R.id.news_body)
        @Suppress("DEPRECATION")
        assertTrue(body.webViewClient.shouldOverrideUrlLoading(body, "tel:0123"))
        val dial = shadowOf(news).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0123", dial.dataString)
        // The news feature opens its links in the external browser.
        @Suppress("DEPRECATION")
        body.webViewClient.shouldOverrideUrlLoading(body, "http://localhost/more")
        val browser = shadowOf(news).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://localhost/more", browser.dataString)
    }

    @Test
    fun galleryNextAndPreviousMoveTheCounterWithinBounds() {
        val news = openDetail(1)
        assertEquals("1/3", news.text(R.id.news_gallery_counter))
        // Three clicks on a three-image gallery stop at 3/3, so next does not wrap or overrun.
        repeat(3) { news.click(R.id.news_gallery_next) }
        assertEquals("3/3", news.text(R.id.news_gallery_counter))
        // Idling lets the child fragment for the current image replace the previous one.
        idle()
        val shown = news.detail.childFragmentManager.findFragmentById(R.id.news_media) as NewsGalleryItemFragment
        assertEquals("http://localhost/3.png", shown.viewModel.mediaItem?.url())
        repeat(3) { news.click(R.id.news_gallery_previous) }
        assertEquals("1/3", news.text(R.id.news_gallery_counter))
    }

    @Test
    fun backFromFullScreenLeavesFullScreenFirst() {
        val news = openDetail(1)
        // Tapping the media enters full screen, which hides the toolbar.
        news.click(R.id.news_media)
        idle()
        assertFalse(news.findViewById<View>(R.id.news_toolbar).isVisible)
        // The first back only leaves full screen, and the second back finishes the activity.
        news.onBackPressed()
        idle()
        assertFalse(news.isFinishing)
        assertTrue(news.findViewById<View>(R.id.news_toolbar).isVisible)
        assertTrue(news.detail.requireView().findViewById<View>(R.id.news_body).isVisible)
        news.onBackPressed()
        assertTrue(news.isFinishing)
    }

    @Test
    fun searchSubmitOpensTheSearchPageWithTheQuery() {
        // Loading the feed under NewsSearchFragment.RESULTS puts its items where the search page
        // lists them, and submitting the query makes home start NewsActivity.
        openNews(NewsSearchFragment.RESULTS).requireView().findViewById<SearchView>(R.id.news_search).setQuery("award", true)
        val news = launch(shadowOf(home).nextStartedActivity)
        val search = news.navigator.currentFragment() as NewsSearchFragment
        assertEquals("award", search.requireView().findViewById<SearchView>(R.id.news_search).query.toString())
        // The feature's search feed is not served here; the results the test loaded stay and open in the screen.
        rows(search.requireView())[0].performClick()
        idle()
        assertEquals("Award", news.text(R.id.news_detail_title))
    }
}
