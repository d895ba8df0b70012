/*
 * Exercises HomeActivity after startApp: the hero built from the home feature, the item listener's
 * link and dial intents, and the sleep timer. The timer is driven by advancing the main looper's
 * clock with idleFor. It is chosen from an AlertDialog list, reached either from the belts row or
 * from the play bar's sleep button.
 */
package com.renvolia.templateapp.view.activity.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.startApp
import com.renvolia.templateapp.view.fragment.home.HomeFragment
import contact.Telephone
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import player.MediaPlayer
import player.Player
import startup.StartupRepo

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private fun launch(): HomeActivity {
        startApp()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @Test
    fun homeShowsTheHeroOfTheHomeFeature() {
        val activity = launch()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.home_container) as HomeFragment
        val hero = activity.findViewById<LinearLayout>(R.id.hero)
        // The view model's slide list and the hero layout both hold one entry per slide, eleven
        // here.
        assertEquals(11, fragment.viewModel.homeHero.slides.value!!.size)
        assertEquals(11, hero.childCount)
        assertEquals("Our website", (hero.getChildAt(10) as TextView).text.toString())
    }

    @Test
    fun homeItemsOpenTheirDestinations() {
        val activity = launch()
        val listener = (activity.supportFragmentManager.findFragmentById(R.id.home_container) as HomeFragment).viewModel.itemListener
        val web = StartupRepo.getFeatures(Startup.FeatureType.WEB).first()
        // The web feature's first link starts a view intent for its address.
        listener.onLink(web.links.first(), web)
        assertEquals("http://localhost:8000/competitions", shadowOf(activity).nextStartedActivity.dataString)
        listener.onDial(Telephone("+441000000001"))
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+441000000001", dial.dataString)
    }

    @Test
    fun theSleepTimerStopsThePlayerOnceItsTimeHasPassedAndOffCancelsIt() {
        val activity = launch()
        val belts = activity.findViewById<LinearLayout>(R.id.belts)
        val looper = shadowOf(Looper.getMainLooper())
        fun choose(opener: View, index: Int) {
            // Opening shows a dialog, and the item at index in that latest dialog's list is then
            // clicked.
            opener.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, 0)
        }
        MediaPlayer.play(StartupRepo.getStation()!!)
        // The belt labelled Sleep timer is found by its text among the belts' children, and its
        // first choice stops play after fifteen minutes.
        choose((0 until belts.childCount).map(belts::getChildAt).single { (it as? TextView)?.text == "Sleep timer" }, 0)
        // Fourteen of the fifteen minutes leave play running, and one more minute stops it.
        looper.idleFor(Duration.ofMinutes(14))
        assertEquals(Player.State.PLAYING, MediaPlayer.state)
        looper.idleFor(Duration.ofMinutes(1))
        assertEquals(Player.State.STOPPED, MediaPlayer.state)
        // The play bar's Sleep reaches the same timer: Off cancels the pending stop.
        MediaPlayer.play(StartupRepo.getStation()!!)
        choose(activity.findViewById(R.id.play_bar_sleep), 0)
        // Index 3 is Off: it cancels the stop armed by index 0, so play still runs after sixty
        // minutes.
        choose(activity.findViewById(R.id.play_bar_sleep), 3)
        looper.idleFor(Duration.ofMinutes(60))
        assertEquals(Player.State.PLAYING, MediaPlayer.state)
    }
}
