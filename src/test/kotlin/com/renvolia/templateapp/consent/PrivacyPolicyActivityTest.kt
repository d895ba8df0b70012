/*
 * Drives PrivacyPolicyActivity under Robolectric after startApp has run the app's initializers,
 * reading whichever fragment sits in R.id.fragment_container. The first screen is the policy
 * fragment in the app theme. A first decline swaps in the uninstall fragment, and a second one
 * finishes the activity without consent. Accept after a decline records consent, turns analytics
 * back on and makes a later launch finish at once with no fragment. The privacy link starts an
 * ACTION_VIEW intent for the configured address.
 */
package com.renvolia.templateapp.consent

import analytics.ConsentAnalytics
import android.content.Intent
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.renvolia.templateapp.R
import com.renvolia.templateapp.consent.view.activity.privacypolicy.PrivacyPolicyActivity
import com.renvolia.templateapp.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privacypolicy.PrivacyPolicyFragment
import privacypolicyuninstall.PrivacyPolicyUninstallFragment
import startup.StartupRepo

@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyActivityTest {

    private fun launch(): PrivacyPolicyActivity =
        Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()

    private fun PrivacyPolicyActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Clicks go to the shown fragment's view, and the main looper is then drained so posted
     * fragment transactions and starts have run before the next check.
     */
    private fun PrivacyPolicyActivity.click(id: Int) {
        shown()!!.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun opensOnThePolicyInTheAppTheme() {
        startApp()
        val activity = launch()
        assertTrue(activity.shown() is PrivacyPolicyFragment)
        assertEquals("Privacy policy", activity.shown()!!.requireView().findViewById<TextView>(R.id.privacy_link).text)
        // The aapt resource apk and the AppCompat app theme of the manifest load.
        assertEquals("Template Radio", activity.getString(R.string.app_name))
        // colorPrimary resolves this way only if the manifest's AppCompat theme was applied.
        val primary = TypedValue().also { activity.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, it, true) }
        assertEquals(activity.getColor(R.color.primary), primary.data)
    }

    @Test
    fun aDeclineShowsTheUninstallViewAndASecondOneClosesTheApp() {
        startApp()
        val activity = launch()
        activity.click(R.id.decline)
        assertTrue(activity.shown() is PrivacyPolicyUninstallFragment)
        assertFalse(activity.isFinishing)
        activity.click(R.id.decline)
        assertTrue(activity.isFinishing)
        assertFalse(ConsentAnalytics.isConsentGiven(activity))
    }

    @Test
    fun acceptRecordsConsentAndTheScreenIsNotShownAgain() {
        startApp()
        // Analytics is switched off first, so the true read later can only come from the accept.
        StartupRepo.setAnalyticsEnabled(false)
        val activity = launch()
        activity.click(R.id.decline)
        activity.click(R.id.accept)
        assertTrue(activity.isFinishing)
        assertTrue(ConsentAnalytics.isConsentGiven(activity))
        assertTrue(StartupRepo.isAnalyticsEnabled())
        // With consent stored, a second launch finishes during setup and never adds a fragment.
        val again = launch()
        assertTrue(again.isFinishing)
        assertNull(again.shown())
    }

    @Test
    fun thePrivacyLinkOpensTheConfiguredAddress() {
        startApp()
        val activity = launch()
        activity.click(R.id.privacy_link)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://localhost:8000/privacy", intent.dataString)
    }
}
