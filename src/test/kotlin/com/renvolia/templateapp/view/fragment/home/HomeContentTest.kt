/*
 * Covers home's content: the belts built for each home feature, where each belt item leads, the
 * web item lock, the station switcher, the live indicator and a social list item. Home's belts
 * container holds, for each belt, a title TextView followed by a LinearLayout of items, and belt()
 * and texts() rely on that pairing. Several tests drive shared singletons such as MediaPlayer,
 * LoginState and TracksFeedRepo directly, so state set in one step, such as the login flag,
 * carries into the next.
 */
package com.renvolia.templateapp.view.fragment.home

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import actions.ItemAction
import com.renvolia.templateapp.R
import com.renvolia.templateapp.awaitMain
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.social.SocialItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import com.renvolia.templateapp.core.youtube.YouTubeItem
import com.renvolia.templateapp.serve
import com.renvolia.templateapp.startApp
import com.renvolia.templateapp.view.activity.home.HomeActivity
import com.renvolia.templateapp.viewmodel.adapter.home.contentbelt.items.web.WebItemVM
import com.renvolia.templateapp.viewmodel.adapter.social.SocialListItemVM
import login.LoginState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import player.MediaPlayer
import java.util.Calendar
import startup.StartupRepo
import features.HomeFeaturesRepo

@RunWith(RobolectricTestRunner::class)
class HomeContentTest {

    private fun launch(): HomeActivity {
        startApp()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    private fun HomeActivity.home() = supportFragmentManager.findFragmentById(R.id.home_container) as HomeFragment

    /**
     * mapNotNull drops children that are not TextViews, so in the belts container only the belt
     * titles are collected.
     */
    private fun LinearLayout.texts() = (0 until childCount).mapNotNull { (getChildAt(it) as? TextView)?.text?.toString() }

    /** The rows of the belt with this title. */
    private fun HomeActivity.belt(title: String): LinearLayout {
        val belts = findViewById<LinearLayout>(R.id.belts)
        // first() throws NoSuchElementException when no title matches, which fails the test;
        // header + 1 is that belt's item row.
        val header = (0 until belts.childCount).first { (belts.getChildAt(it) as? TextView)?.text == title }
        return belts.getChildAt(header + 1) as LinearLayout
    }

    @Test
    fun homeShowsABeltForEachFeatureWithItsItems() {
        val activity = launch()
        // One belt model for each feature in HomeFeaturesRepo.
        assertEquals(HomeFeaturesRepo.all().size, activity.home().belts.belts.size)
        assertEquals(listOf("Template FM", "Template Gold"), activity.belt("Our stations").texts())
        assertEquals(listOf("Enter now"), activity.belt("Competitions").texts())
        assertEquals(listOf("Breakfast"), activity.belt("Podcasts").texts())
        // The pager belt opens home's pager, with a page for each of the other features.
        activity.findViewById<LinearLayout>(R.id.belts).texts().indexOf("Browse")
            .let { (activity.findViewById<LinearLayout>(R.id.belts).getChildAt(it * 2)).performClick() }
        // Index i among the titles maps to child i * 2, because titles and item rows alternate.
        // The click posts a fragment transaction, and executePendingTransactions runs it now.
        activity.supportFragmentManager.executePendingTransactions()
        // The pager has one page for every feature except the pager belt itself.
        assertEquals(HomeFeaturesRepo.all().size - 1, activity.findViewById<ViewPager2>(R.id.home_pager).adapter!!.itemCount)
    }

    @Test
    fun beltItemsReachTheirDestinations() {
        // Now-playing is loaded before launch, so the Recently played belt already holds that
        // track when home builds it.
        TracksFeedRepo.load(serve("/np" to """{"nowPlaying": {"title": "Blue Morning", "artist": "The Band"}}""") + "/np")
        awaitMain { TracksFeedRepo.getCurrentNowPlaying()?.title == "Blue Morning" }
        val activity = launch()
        val track = activity.belt("Recently played").getChildAt(0) as LinearLayout
        // Child 0 of a track row opens a dialog titled with the track; child 1 shares it.
        track.getChildAt(0).performClick()
        assertEquals("Blue Morning", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        track.getChildAt(1).performClick()
        // The share intent arrives wrapped, so its text is read from the inner intent in
        // EXTRA_INTENT.
        assertTrue(shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("I'm listening to Blue Morning - The Band"))
        // The schedule's title opens today's schedule.
        activity.findViewById<LinearLayout>(R.id.belts).let { it.getChildAt(it.texts().indexOf("Schedule") * 2) }.performClick()
        // The Schedule title is found through the same i * 2 mapping; it opens today's day of the
        // year, and the 0 default would mean the extra is missing.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), shadowOf(activity).nextStartedActivity.getIntExtra("day_of_the_year", 0))
        // Child 1 of Our stations is the second station, 1002.
        activity.belt("Our stations").getChildAt(1).performClick()
        assertEquals("1002", shadowOf(activity).nextStartedActivity.getStringExtra("station_id"))
        activity.belt("Competitions").getChildAt(0).performClick()
        assertEquals("http://localhost:8000/competitions", shadowOf(activity).nextStartedActivity.dataString)
        // The video belt is driven through its model by calling onYouTubeClick directly; the
        // started intent carries a watch URL built from the video id.
        val videos = StartupRepo.getFeatures(Startup.FeatureType.YOUTUBE).first()
        val belt = activity.home().belts.belts.single { it.feature === videos }
        belt.onYouTubeClick(YouTubeItem(videos, videos.feeds.first(), "Session", "abc123"))
        assertEquals("https://www.youtube.com/watch?v=abc123", shadowOf(activity).nextStartedActivity.getStringExtra("video_url"))
    }

    @Test
    fun aWebItemIsLockedWhileSignedOutWhenItsFeatureNeedsALogin() {
        startApp()
        // style and strings are set before bind, which takes the layout, the link and a feature
        // that requires login.
        val item = WebItemVM().apply { style = StartupRepo.getStyle(); strings = LanguagesFeedRepo.strings }
        item.bind(Startup.LayoutType.THEME_ONE, Startup.Station.Link("Enter now"), Startup.Station.Feature(requiresLogin = true))
        // Signed out with requiresLogin true, lockState is true; logging in flips it without
        // binding again.
        assertEquals(true, item.lockState.value)
        LoginState.setLoggedIn(true)
        assertEquals(false, item.lockState.value)
        // LoginState is shared, so it is reset to signed out for the tests that follow.
        LoginState.setLoggedIn(false)
    }

    @Test
    fun theSwitcherListsTheOtherStations() {
        val activity = launch()
        val switcher = activity.findViewById<LinearLayout>(R.id.station_switcher)
        // A header, then every station except the current one.
        assertEquals(listOf("Other stations", "Template Gold"), switcher.texts())
        switcher.getChildAt(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("1002", started.getStringExtra("station_id"))
        // The switch opens home with OPEN_PLAY_BAR set, so the new screen starts with its player
        // bar open.
        assertEquals(true, started.getBooleanExtra(HomeActivity.OPEN_PLAY_BAR, false))
    }

    @Test
    fun theLiveIndicatorFollowsTheSourceAndPlaysTheStation() {
        // Stops playback so the indicator starts with no source.
        MediaPlayer.stop()
        val activity = launch()
        val label = activity.findViewById<TextView>(R.id.live_indicator)
        // An on-demand item with an empty feed and no media details; awaitMain waits until the
        // label reports on-demand playback.
        MediaPlayer.play(ODItem(StartupRepo.getFeatures(Startup.FeatureType.ON_DEMAND).first(), Startup.Station.Feed(), "Ep", null, null, null, null))
        awaitMain { label.text == "On demand" }
        // live_play replaces the on-demand item with the current station, and the label follows.
        activity.findViewById<View>(R.id.live_play).performClick()
        awaitMain { label.text == "Live" }
        assertSame(StartupRepo.getStation(), MediaPlayer.currentService)
    }

    @Test
    fun aSocialItemShowsItsTextAndTimeAndShares() {
        startApp()
        val shared = mutableListOf<Pair<ItemAction, SocialItem>>()
        // Published 300_000 ms ago, which is five minutes, so the time text reads "5 minutes ago".
        val post = SocialItem(SocialItem.SocialType.TWITTER, "Template FM", "On air now", publishTime = System.currentTimeMillis() - 300_000)
        val vm = SocialListItemVM().apply {
            setListener(object : SocialListItemVM.Listener {
                override fun onItemClicked(item: SocialItem) {}
                // Collects each action with its item, so the call from onShare can be checked.
                override fun onAction(action: ItemAction, item: SocialItem) { shared += action to item }
            })
            bind(post)
        }
        assertEquals("On air now", vm.getSocialItemVm().getText())
        assertEquals("5 minutes ago", vm.getSocialItemVm().getTimeText())
        assertEquals(R.drawable.ic_social_twitter, vm.getIconRes())
        // onShare reports SHARE with the bound item to the listener exactly once.
        vm.onShare()
        assertEquals(listOf(ItemAction.SHARE to post), shared)
    }
}
