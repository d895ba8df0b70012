/*
 * Exercises the home screen's hero slides under Robolectric against local feed fixtures: launch
 * starts the app, builds HomeActivity and captures the slide view models that HomeFragment's
 * homeHero exposes, and each test then drives the repos and the player, waits on awaitMain until a
 * view model's LiveData reflects the change, and checks that LiveData, the hero views, dialogs or
 * started intents. MediaPlayer, the feed repos, StartupRepo and FavouritesRepo are shared objects,
 * so launch stops playback and clears the current track before every test. Feed URLs are built by
 * appending a fixture path to feeds.
 */
package com.renvolia.templateapp.viewmodel.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.renvolia.templateapp.R
import com.renvolia.templateapp.awaitMain
import com.renvolia.templateapp.core.od.ODFeedRepo
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import com.renvolia.templateapp.serve
import com.renvolia.templateapp.startApp
import com.renvolia.templateapp.view.activity.home.HomeActivity
import com.renvolia.templateapp.view.fragment.home.HomeFragment
import com.renvolia.templateapp.viewmodel.adapter.home.hero.default2.Default2VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.latestpodcast1.LatestPodcast1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.nowplaying1.NowPlaying1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.nowplaying2.NowPlaying2VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.podcasts1.Podcasts1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.schedule1.Schedule1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.tracks1.Tracks1VM
import favourites.FavouritesRepo
import com.renvolia.templateapp.core.od.ODItem
import herostate.HeroStateHelper
import java.util.Calendar
import featurenavigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import player.MediaPlayer
import startup.StartupRepo
import views.HeroOption

@RunWith(RobolectricTestRunner::class)
class HomeHeroVMTest {

    /**
     * The schedule day maps Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) to a Monday 1 to
     * Sunday 7 count, e.g. Monday 2 gives (2+5)%7+1 = 1 and Sunday 1 gives 6%7+1 = 7; with 00:00
     * to 23:59 the episode covers the whole of today. Of the two podcast items, only the
     * later-dated Wednesday one has an enclosure, a duration and an image.
     */
    private val feeds = serve(
        "/nowplaying.json" to """{"nowPlaying": {"title": "Blue Morning", "artist": "The Template Band"}}""",
        "/none.json" to "{}",
        "/schedule.json" to """{"episodes": [{"title": "Breakfast", "episodeTitle": "Breakfast with Sam", "day": ${
            (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1}, "start": "00:00", "end": "23:59"}]}""",
        "/podcast.xml" to """<rss xmlns:itunes="http://www.itunes.com/dtds/podcast-1.0.dtd"><channel><item><title>Monday</title><pubDate>Mon, 14 Dec 2026 12:00:00 +0000</pubDate></item>
            <item><title>Wednesday</title><pubDate>Wed, 16 Dec 2026 12:00:00 +0000</pubDate>
            <enclosure url="http://localhost/t.mp3"/><itunes:duration>1:30</itunes:duration>
            <itunes:image href="http://localhost/w.png"/></item></channel></rss>"""
    )
    private lateinit var activity: HomeActivity
    /**
     * Captured once per test in launch; tests find their slide in it by type and find the slide's
     * view by its index in it.
     */
    private lateinit var slides: List<Any>

    @Before
    fun launch() {
        // Stops any item a previous test left playing in the shared player before the activity is
        // built.
        MediaPlayer.stop()
        startApp()
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The !! throws if the hero has no slides value yet when setup() returns.
        slides = (activity.supportFragmentManager.findFragmentById(R.id.home_container) as HomeFragment).viewModel.homeHero.slides.value!!
        // Loading the empty fixture and waiting until no track is reported clears a now-playing
        // track that an earlier test loaded into the shared repo.
        TracksFeedRepo.load("$feeds/none.json")
        awaitMain { TracksFeedRepo.getCurrentNowPlaying() == null }
    }

    /**
     * single() throws when no slide, or more than one, has type T, so each hero view model type
     * used here must appear exactly once.
     */
    private inline fun <reified T> slide(): T = slides.filterIsInstance<T>().single()

    /** The button with this word under the slide. */
    private fun button(slide: Any, label: String): View =
        (activity.findViewById<ViewGroup>(R.id.hero).getChildAt(slides.indexOf(slide)) as ViewGroup).touchables.single { (it as? Button)?.text == label }

    @Test
    fun trackHeroesShowTheTrackOnAir() {
        MediaPlayer.play(StartupRepo.getStation()!!)
        TracksFeedRepo.load("$feeds/nowplaying.json")
        // The feed is loaded off the test's own thread, so the test waits until Tracks1VM shows
        // the title before reading the other heroes, which show the same track.
        awaitMain { slide<Tracks1VM>().title.value == "Blue Morning" }
        assertEquals("The Template Band", slide<Tracks1VM>().artist.value)
        assertEquals("Blue Morning", slide<NowPlaying1VM>().titleText.value)
        assertEquals("The Template Band", slide<NowPlaying1VM>().subtitleText.value)
        assertEquals("Blue Morning", slide<NowPlaying2VM>().getTitleLiveData().value)
    }

    @Test
    fun aLikeOnAHeroListsTheTrackOnTheFavouriteTracksScreen() {
        MediaPlayer.play(StartupRepo.getStation()!!)
        TracksFeedRepo.load("$feeds/nowplaying.json")
        awaitMain { slide<Tracks1VM>().title.value == "Blue Morning" }
        button(slide<Tracks1VM>(), "Like").performClick()
        // single() throws unless exactly one button is labelled Liked, so this line checks that
        // the click relabelled the button.
        button(slide<Tracks1VM>(), "Liked")
        activity.open(Navigator.Destination.FAVOURITE_TRACKS, null)
        // Idling the main looper lets the navigation to the favourites screen finish before its
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        val row = activity.findViewById<LinearLayout>(R.id.favourite_tracks).getChildAt(0) as LinearLayout
        // A favourite track's row reads "title · artist".
        assertEquals("Blue Morning · The Template Band", (row.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun scheduleHeroesShowTheShowOnAirAndItsTime() {
        ScheduleFeedRepo.load("$feeds/schedule.json")
        awaitMain { slide<Schedule1VM>().title.value == "Breakfast with Sam" }
        // The time is shown as "start - end" from the episode's fields.
        assertEquals("00:00 - 23:59", slide<Schedule1VM>().time.value)
        // The station plays with no track on air: the second now-playing hero shows the show.
        MediaPlayer.play(StartupRepo.getStation()!!)
        // Read without waiting, because MediaPlayer.play calls its listeners and sets PLAYING
        // before it returns.
        assertEquals("Breakfast with Sam", slide<NowPlaying2VM>().getEpisodeTitleLiveData().value)
        assertEquals("00:00 - 23:59", slide<NowPlaying2VM>().getTimeLiveData().value)
    }

    @Test
    fun latestPodcastHeroShowsTheNewestEpisodeAndItsDate() {
        val feature = StartupRepo.getFeatures(Startup.FeatureType.ON_DEMAND).first()
        ODFeedRepo.loadLatest(feature, Startup.Station.Feed("pod", "Breakfast", "$feeds/podcast.xml"))
        // The date matches the Wednesday item, the later of the two by pubDate.
        awaitMain { slide<LatestPodcast1VM>().dateLive.value == "16 Dec 2026" }
        assertEquals("Wednesday", slide<LatestPodcast1VM>().itemVM.title)
        assertEquals("16 Dec 2026", slide<LatestPodcast1VM>().itemVM.publishDate)
        // The itunes:duration "1:30" is 1 minute 30 seconds, so 90 seconds, or 90_000 ms.
        assertEquals(90_000L, ODFeedRepo.latestPodcast!!.durationMs)
        assertEquals("http://localhost/w.png", ODFeedRepo.latestPodcast!!.imageUrl)
    }

    @Test
    fun heroesShowTheirSlideWhenNothingPlays() {
        assertEquals("http://localhost:8000/images/tracks.png", slide<Tracks1VM>().image.value)
        assertEquals("http://localhost:8000/images/podcasts.png", slide<Podcasts1VM>().image.value)
        // The podcasts slide hides while no episode plays; a playing one shows, and its More tells of it.
        val podcasts = activity.findViewById<ViewGroup>(R.id.hero).getChildAt(slides.indexOf(slide<Podcasts1VM>()))
        // Nothing plays here, since launch stopped the player.
        assertFalse(podcasts.isVisible)
        MediaPlayer.play(ODItem(StartupRepo.getFeatures(Startup.FeatureType.ON_DEMAND).first(), Startup.Station.Feed(), "Gold hour", null, null, null, null))
        // Checked at once, as play notifies the listeners before it returns.
        assertTrue(podcasts.isVisible)
        assertEquals("Gold hour", ((podcasts as ViewGroup).getChildAt(0) as TextView).text.toString())
        button(slide<Podcasts1VM>(), "More").performClick()
        // The More dialog's title is the title of the episode now playing.
        assertEquals("Gold hour", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
    }

    @Test
    fun heroOptionsFollowTheirRulesAndLikeKeepsTheTrack() {
        MediaPlayer.play(StartupRepo.getStation()!!)
        TracksFeedRepo.load("$feeds/nowplaying.json")
        val options = slide<Default2VM>().homeHeroOptionsVm
        // LIKE is offered only once the playing station also has a loaded track, so the wait
        // covers the feed load.
        awaitMain { options.optionsLiveData.value?.options?.contains(HeroOption.LIKE) == true }
        assertEquals(
            listOf(HeroOption.SHARE, HeroOption.LIKE, HeroOption.RECORD_MESSAGE, HeroOption.MORE, HeroOption.MORE_INFO),
            options.optionsLiveData.value!!.options
        )
        assertEquals(
            listOf(HeroOption.CALL_US, HeroOption.EMAIL_US, HeroOption.TEXT_US, HeroOption.WHATS_APP),
            options.optionsLiveData.value!!.moreOptions
        )
        button(slide<Default2VM>(), "Like").performClick()
        FavouritesRepo.load(activity)
        assertTrue(FavouritesRepo.isFavourite(TracksFeedRepo.getCurrentNowPlaying()!!))
        button(slide<Default2VM>(), "Share").performClick()
        assertEquals(
            "I'm listening to Blue Morning - The Template Band on Template FM (Template Radio) http://localhost:8000/share/1001",
            shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        )
        // MORE lists the options behind it; the first calls the studio.
        button(slide<Default2VM>(), "More").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // Position 0 in the More list is CALL_US, which starts a tel: URI.
        assertEquals("tel:+441000000001", shadowOf(activity).nextStartedActivity.dataString)
        // On demand with three contacts: no share, no like, no more; its details stay.
        StartupRepo.selectStation("1002")
        TracksFeedRepo.load("$feeds/none.json")
        // Clears the track loaded for the first station, so LIKE and SHARE have no track to act
        // on.
        awaitMain { TracksFeedRepo.getCurrentNowPlaying() == null }
        MediaPlayer.play(ODItem(StartupRepo.getFeatures(Startup.FeatureType.ON_DEMAND).first(), Startup.Station.Feed(), "Gold hour", null, null, null, null))
        // The options are worked out again from the current hero state rather than waited for.
        options.updateOptions(HeroStateHelper.currentState())
        // Against the first station's list, the three contact options move up from moreOptions,
        // and SHARE, LIKE, RECORD_MESSAGE and MORE drop out.
        assertEquals(
            listOf(HeroOption.CALL_US, HeroOption.EMAIL_US, HeroOption.TEXT_US, HeroOption.MORE_INFO),
            options.optionsLiveData.value!!.options
        )
    }
}
