/*
 * Exercises the player bar inside HomeActivity: opening and collapsing it through the
 * OPEN_PLAY_BAR extra, the title and the back button, the options dialog of a playing station,
 * next and previous station, the seek and close controls, and a destroyed screen's view model that
 * stops following the player. launch() starts the app first and always passes the extra, false by
 * default. Playback goes through the MediaPlayer singleton, whose current service and position the
 * tests read directly.
 */
package com.renvolia.templateapp.view.fragment.playbar

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.renvolia.framework.lifecycle.AppLifecycleManager
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.startApp
import com.renvolia.templateapp.view.activity.home.HomeActivity
import defaultstation.DefaultStation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import player.MediaPlayer
import playbarview.PlayBar
import playbarview.PlayBarState
import startup.StartupRepo

@RunWith(RobolectricTestRunner::class)
class PlayBarTest {

    private fun launch(openPlayBar: Boolean = false): HomeActivity {
        startApp()
        // The extra is put even when false, so the activity always receives it.
        val intent = Intent().putExtra(HomeActivity.OPEN_PLAY_BAR, openPlayBar)
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    @Test
    fun openPlayBarExpandsTheBarAndBackCollapsesIt() {
        val activity = launch(openPlayBar = true)
        val bar = activity.findViewById<PlayBar>(R.id.play_bar)
        assertEquals(PlayBarState.EXPANDED, bar.state)
        // The first back press only collapses the expanded bar and leaves the activity running;
        // the second one finishes it.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(PlayBarState.COLLAPSED, bar.state)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theFirstReadyStoresTheHintOnce() {
        val activity = launch()
        // The "app" preferences hold the flag after a plain launch while the bar stays collapsed,
        // so the hint is recorded without expanding the bar.
        val prefs = AppLifecycleManager.application!!.getSharedPreferences("app", 0)
        assertTrue(prefs.getBoolean("have_performed_exp_play_bar_cta", false))
        assertEquals(PlayBarState.COLLAPSED, activity.findViewById<PlayBar>(R.id.play_bar).state)
    }

    @Test
    fun theOptionsOfAPlayingStationAndSettingItAsDefault() {
        startApp()
        StartupRepo.selectStation("1002")
        val activity = launch()
        // Station 1002 is both selected and playing when the options open.
        MediaPlayer.play(StartupRepo.getStation()!!)
        activity.findViewById<View>(R.id.play_bar_options).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val titles = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        assertEquals(listOf("Share", "Call the studio", "Text us", "Email us", "Set as default station"), titles)
        // Index 4 is "Set as default station"; choosing it makes 1002 the default.
        shadowOf(dialog.listView).performItemClick(4)
        assertEquals("1002", DefaultStation.current()?.stationId)
    }

    @Test
    fun nextPlaysTheNeighbouringStationAndPreviousComesBack() {
        val activity = launch()
        val title = activity.findViewById<TextView>(R.id.play_bar_title)
        MediaPlayer.play(StartupRepo.getStations().first())
        // From the first station, next moves to its neighbour 1002: it starts a home screen for
        // that station and switches the player.
        activity.findViewById<View>(R.id.play_bar_next).performClick()
        assertEquals("1002", shadowOf(activity).nextStartedActivity.getStringExtra("station_id"))
        assertEquals("1002", (MediaPlayer.currentService as Startup.Station).stationId)
        assertTrue(title.text.startsWith("Template Gold"))
        // previous brings the player back to 1001, and the title follows.
        activity.findViewById<View>(R.id.play_bar_previous).performClick()
        assertEquals("1001", (MediaPlayer.currentService as Startup.Station).stationId)
        assertTrue(title.text.startsWith("Template FM"))
    }

    @Test
    fun theTitleTogglesTheBarWhoseControlsSeekAndClose() {
        val activity = launch()
        val bar = activity.findViewById<PlayBar>(R.id.play_bar)
        // Tapping the title expands the bar and shows its controls; tapping it again at the end
        // collapses it.
        activity.findViewById<View>(R.id.play_bar_title).performClick()
        assertEquals(PlayBarState.EXPANDED, bar.state)
        assertTrue(activity.findViewById<View>(R.id.play_bar_controls).isShown)
        // A length of 0:01:30 is 90 000 ms.
        MediaPlayer.play(ODItem(StartupRepo.getFeatures(Startup.FeatureType.ON_DEMAND).first(), Startup.Station.Feed(), "Ninety", null, null, null, null, "0:01:30"))
        // Seek end lands at 88 000 ms, 2 000 ms short of the 90 000 ms length; seek start then
        // returns to 0.
        activity.findViewById<View>(R.id.play_bar_seek_end).performClick()
        assertEquals(88_000L, MediaPlayer.positionMs)
        activity.findViewById<View>(R.id.play_bar_seek_start).performClick()
        assertEquals(0L, MediaPlayer.positionMs)
        // Close clears the player's current service.
        activity.findViewById<View>(R.id.play_bar_close).performClick()
        assertEquals(null, MediaPlayer.currentService)
        activity.findViewById<View>(R.id.play_bar_title).performClick()
        assertEquals(PlayBarState.COLLAPSED, bar.state)
    }

    @Test
    fun aClearedBarNoLongerFollowsThePlayer() {
        startApp()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // single() expects exactly one PlayBarFragment; its view model is kept past destroy().
        val vm = controller.get().supportFragmentManager.fragments.filterIsInstance<PlayBarFragment>().single().viewModel
        controller.destroy()
        // Set by hand after destroy. Playing afterwards leaves it true, which shows the model no
        // longer reacts to the player.
        vm.loading.value = true
        MediaPlayer.play(StartupRepo.getStations().last())
        assertEquals(true, vm.loading.value)
    }
}
