package com.renvolia.templateapp.view.fragment.playbar

import android.content.Intent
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
        val intent = Intent().putExtra(HomeActivity.OPEN_PLAY_BAR, openPlayBar)
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    private fun HomeActivity.playBar() = supportFragmentManager.findFragmentById(R.id.play_bar_container) as PlayBarFragment

    @Test
    fun openPlayBarExpandsTheBarAndBackCollapsesIt() {
        val activity = launch(openPlayBar = true)
        val bar = activity.findViewById<PlayBar>(R.id.play_bar)
        assertEquals(PlayBarState.EXPANDED, bar.state)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(PlayBarState.COLLAPSED, bar.state)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theFirstReadyStoresTheHintOnce() {
        val activity = launch()
        val prefs = AppLifecycleManager.application!!.getSharedPreferences("app", 0)
        assertTrue(prefs.getBoolean("have_performed_exp_play_bar_cta", false))
        assertEquals(PlayBarState.COLLAPSED, activity.findViewById<PlayBar>(R.id.play_bar).state)
    }

    @Test
    fun theOptionsOfAPlayingStationAndSettingItAsDefault() {
        startApp()
        StartupRepo.selectStation("1002")
        val activity = launch()
        MediaPlayer.play(StartupRepo.getStation()!!)
        activity.findViewById<android.view.View>(R.id.play_bar_options).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val titles = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        assertEquals(listOf("Share", "Call the studio", "Text us", "Email us", "Set as default station"), titles)
        shadowOf(dialog.listView).performItemClick(4)
        assertEquals("1002", DefaultStation.current()?.stationId)
    }

    @Test
    fun nextOpensTheNeighbouringStation() {
        val activity = launch()
        MediaPlayer.play(StartupRepo.getStations().first())
        activity.findViewById<android.view.View>(R.id.play_bar_next).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.renvolia.templateapp.view.activity.stationchange.StationChangeActivity", started.component?.className)
        assertEquals("1002", started.getStringExtra("station_id"))
    }

    @Test
    fun seekToEndLeavesTheLastTwoSeconds() {
        val activity = launch()
        MediaPlayer.play(ODItem(StartupRepo.getFeatures(Startup.FeatureType.ON_DEMAND).first(), Startup.Station.Feed(), "Ninety", null, null, null, null, "0:01:30"))
        activity.playBar().viewModel.seekToEnd()
        assertEquals(88_000L, MediaPlayer.positionMs)
    }
}
