/*
 * Tests the settings page in HomeActivity: labels and flags from the startup config, the
 * default-station, area and topic lists, background playback, reset and account deletion. open()
 * starts the app, opens SETTINGS and idles the main looper so the fragment is in home_container.
 * view(), click() and rows() read whichever fragment is shown at the moment of the call, so after
 * a row opens a list they reach the SettingsListFragment and its CheckedTextView rows. Most
 * changes are checked through shared repos such as StartupRepo, PushRepo and AccountRepo.
 */
package com.renvolia.templateapp.view.fragment.settings

import account.AccountRepo
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CheckedTextView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import app.App
import com.renvolia.templateapp.R
import com.renvolia.templateapp.startApp
import com.renvolia.templateapp.view.activity.home.HomeActivity
import com.renvolia.templateapp.view.fragment.home.HomeFragment
import java.io.File
import login.LoginState
import featurenavigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import push.PushRepo
import startup.StartupRepo

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    /**
     * Set by open(); shown() reads its fragment manager.
     */
    private lateinit var activity: HomeActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): SettingsFragment {
        startApp()
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.openItem(Navigator.Destination.SETTINGS)
        idle()
        return shown() as SettingsFragment
    }

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.home_container)

    /**
     * T comes from the call site, so view<CompoundButton> casts to that type; a view of another
     * type throws ClassCastException.
     */
    private fun <T : View> view(id: Int): T = shown()!!.requireView().findViewById(id)

    /**
     * Clicks, then idles, so any fragment change the click posts has happened before the next
     * read.
     */
    private fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    private fun rows(): List<CheckedTextView> {
        // Casts the shown fragment, so this only works after a click has opened one of the list
        // pages.
        val list = (shown() as SettingsListFragment).list
        return (0 until list.childCount).map { list.getChildAt(it) as CheckedTextView }
    }

    @Test
    fun settingsShowsTheCurrentStationAndTheConfiguredFlags() {
        open()
        assertEquals("Default station (Template FM)", view<TextView>(R.id.settings_default_station).text.toString())
        assertEquals("Your area", view<TextView>(R.id.settings_area).text.toString())
        assertEquals("Notifications", view<TextView>(R.id.settings_push_topics).text.toString())
        // Analytics starts checked.
        assertTrue(view<CompoundButton>(R.id.settings_analytics).isChecked)
        // Accounts are configured; the consent SDK was started for the configured CMP.
        assertTrue(view<View>(R.id.settings_delete_account).isVisible)
        assertTrue(view<View>(R.id.settings_consent).isVisible)
        // The label follows the current station.
        StartupRepo.selectStation("1002")
        idle()
        assertEquals("Default station (Template Gold)", view<TextView>(R.id.settings_default_station).text.toString())
        // The default-station list marks the current station; choosing one selects it and closes the list.
        click(R.id.settings_default_station)
        // Two stations, with 1002 checked because it was just selected.
        assertEquals(listOf(false, true), rows().map { it.isChecked })
        // Choosing row 0 selects 1001 and closes the list, so view() reads the settings page
        // again.
        rows()[0].performClick()
        idle()
        assertEquals("1001", StartupRepo.getStation()?.stationId)
        assertEquals("Default station (Template FM)", view<TextView>(R.id.settings_default_station).text.toString())
    }

    @Test
    fun backgroundPlaybackToggleIsStored() {
        open()
        val toggle = view<CompoundButton>(R.id.settings_background_playback)
        // Reads the stored value first because the test does not fix it; one click must invert it.
        val before = StartupRepo.isBackgroundPlaybackEnabled()
        assertEquals(before, toggle.isChecked)
        toggle.performClick()
        assertEquals(!before, StartupRepo.isBackgroundPlaybackEnabled())
    }

    @Test
    fun resetClearsPreferencesAndSelectionsAndClosesTheScreen() {
        open()
        StartupRepo.selectStation("1002")
        StartupRepo.setAnalyticsEnabled(false)
        PushRepo.setTopicsEnabled(false)
        // A file in the cache directory, which reset must delete.
        val cached = File(activity.cacheDir, "image").apply { writeText("x") }
        click(R.id.settings_reset)
        // After reset the environment's preferences are empty and the defaults return: station
        // 1001, with analytics and topics on.
        assertTrue(App.getEnvironment()!!.getPreferences()!!.all.isEmpty())
        assertEquals("1001", StartupRepo.getStation()?.stationId)
        assertTrue(StartupRepo.isAnalyticsEnabled())
        assertTrue(PushRepo.isTopicsEnabled())
        assertFalse(cached.exists())
        // Reset also closes settings, which leaves home shown.
        assertTrue(shown() is HomeFragment)
    }

    @Test
    fun deleteAccountAsksThenShowsTheResult() {
        // Signed in first, so the deletion can succeed.
        LoginState.setLoggedIn(true)
        open()
        click(R.id.settings_delete_account)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Confirming starts the deletion; idle() lets its result toast post.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Your account has been deleted.", ShadowToast.getTextOfLatestToast())
        assertFalse(AccountRepo.isSignedIn())
        // Signed out, there is no account to delete.
        click(R.id.settings_delete_account)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // With no signed-in account, the same confirmation ends in the failure toast.
        idle()
        assertEquals("The account could not be deleted.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun choosingAnAreaMovesTheSelection() {
        open()
        val areas = StartupRepo.getAreaConfig()!!.areas
        // Selects the first area by hand, so the list opens with row 0 checked.
        StartupRepo.selectedArea!!.set(areas[0])
        click(R.id.settings_area)
        assertEquals(listOf(true, false), rows().map { it.isChecked })
        // Choosing row 1 stores that exact area object and moves the check; the list stays open
        // for the next read.
        rows()[1].performClick()
        idle()
        assertTrue(StartupRepo.selectedArea!!.get() === areas[1])
        assertEquals(listOf(false, true), rows().map { it.isChecked })
    }

    @Test
    fun aTopicRowTogglesItsTopic() {
        open()
        click(R.id.settings_push_topics)
        val topic = PushRepo.getTopics()!!.first()
        // enabled may be null; anything other than true counts as off.
        val before = topic.enabled.get() == true
        assertEquals(before, rows()[0].isChecked)
        // Row 0 corresponds to the first topic from getTopics().
        rows()[0].performClick()
        idle()
        assertEquals(!before, rows()[0].isChecked)
        // The choice is stored: topics built again read it back.
        PushRepo.clearCache()
        assertEquals(!before, PushRepo.getTopics()!!.first().enabled.get())
    }
}
