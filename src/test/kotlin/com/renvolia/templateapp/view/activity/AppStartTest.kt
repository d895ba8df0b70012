/*
 * Follows the app's start and home navigation under Robolectric, creating each next activity,
 * through next, from the intent the previous one started. With consent saved, the intro finishes
 * into the splash ad, which requests an ad at the display size and then finishes into home.
 * Without consent, the intro opens the privacy policy. From home, a station change goes through
 * StationChangeActivity, makes that station current and reopens home with the play bar flag. The
 * video hero opens VideoActivity playing full screen with the system bars hidden.
 */
package com.renvolia.templateapp.view.activity

import ads.AdService
import analytics.ConsentAnalytics
import android.app.Activity
import android.os.Looper
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.LinearLayout
import android.widget.TextView
import com.renvolia.templateapp.R
import com.renvolia.templateapp.consent.view.activity.privacypolicy.PrivacyPolicyActivity
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.startApp
import com.renvolia.templateapp.view.activity.home.HomeActivity
import com.renvolia.templateapp.view.activity.intro.IntroActivity
import com.renvolia.templateapp.view.activity.splashad.SplashAdActivity
import com.renvolia.templateapp.view.activity.stationchange.StationChangeActivity
import com.renvolia.templateapp.view.activity.video.VideoActivity
import com.renvolia.templateapp.view.fragment.home.HomeFragment
import navextra.Extra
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
class AppStartTest {

    /** The screen an activity started, created from its intent as Android would. */
    private fun <A : Activity> Activity.next(type: Class<A>): A {
        val intent = shadowOf(this).nextStartedActivity
        // A failure here means the previous screen started some other activity than the one
        // expected.
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun home(): HomeFragment {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Home hosts HomeFragment in R.id.home_container, and the tests reach into that fragment
        // for its view model and views.
        return activity.supportFragmentManager.findFragmentById(R.id.home_container) as HomeFragment
    }

    @Test
    fun withConsentTheStartGoesThroughTheSplashAdToHome() {
        startApp()
        // Consent is recorded through a bare activity that is never set up, so the intro finds it
        // already given.
        val consent = Robolectric.buildActivity(Activity::class.java).get()
        ConsentAnalytics.register(consent)
        ConsentAnalytics.trackConsentSaved()
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        assertEquals("1.0 (1)", intro.binding.version.text)
        // The intro finishes during setup once it has started the next screen.
        assertTrue(intro.isFinishing)
        val splash = intro.next(SplashAdActivity::class.java)
        // The ad is asked for at the screen's size; the ad service answers with none and dismisses.
        assertEquals(splash.resources.displayMetrics.widthPixels, AdService.lastRequest!!.width)
        assertEquals(splash.resources.displayMetrics.heightPixels, AdService.lastRequest!!.height)
        assertEquals("splash-fullscreen", AdService.lastRequest!!.adUnit)
        assertTrue(splash.isFinishing)
        splash.next(HomeActivity::class.java)
    }

    @Test
    fun withoutConsentTheStartOpensTheConsentScreen() {
        startApp()
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        assertTrue(intro.isFinishing)
        assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(intro).nextStartedActivity.component?.className)
    }

    @Test
    fun aStationChangeFromHomeMakesTheStationCurrentAndOpensHomeWithThePlayBar() {
        startApp()
        // The default station is checked first, so the later check shows a real change.
        assertEquals("1001", StartupRepo.getStation()?.stationId)
        val fragment = home()
        val gold = StartupRepo.getStations().first { it.stationId == "1002" }
        // The listener is called directly, with an Extra that asks for the play bar to open.
        fragment.viewModel.itemListener.onStationChange(gold, Extra(openPlayBar = true))
        val change = fragment.requireActivity().next(StationChangeActivity::class.java)
        assertEquals("1002", StartupRepo.getStation()?.stationId)
        assertTrue(change.isFinishing)
        val home = change.next(HomeActivity::class.java)
        assertTrue(home.openPlayBar)
    }

    @Test
    fun theVideoHeroPlaysItsVideoFullScreen() {
        startApp()
        val fragment = home()
        // The hero's children follow the order of the home feature's slides, so the index of the
        // first video slide picks its view.
        val video = StartupRepo.getHomeFeature()!!.heroSlides.indexOfFirst { it.type == Startup.HeroType.VIDEO_THEME_1 }
        fragment.requireView().findViewById<LinearLayout>(R.id.hero).getChildAt(video).performClick()
        val activity = fragment.requireActivity().next(VideoActivity::class.java)
        // Draining the looper lets the player fragment start its engine.
        shadowOf(Looper.getMainLooper()).idle()
        val player = activity.playerFragment
        assertEquals("http://localhost:8000/video.mp4", player.url)
        assertTrue(player.engine.isPlaying)
        assertEquals("Studio session", player.requireView().findViewById<TextView>(R.id.video_title).text)
        val bars = activity.window.insetsController!!
        // Neither status nor navigation bars are requested visible, and a swipe shows them only
        // transiently.
        assertEquals(0, bars.requestedVisibleTypes and (WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()))
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, bars.systemBarsBehavior)
        assertFalse(activity.window.decorFitsSystemWindows())
    }
}
