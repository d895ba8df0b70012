package analytics

import android.app.Activity
import android.content.Context
import androidx.core.content.edit
import java.lang.ref.WeakReference
import startup.StartupRepo

/**
 * The user's answer on the consent screen: the policy version consented to, kept in
 * SharedPreferences, and the analytics choice. The consent screen registers itself on creation.
 */
object ConsentAnalytics {

    private const val PREFS = "consent"
    private const val KEY_POLICY_VERSION = "policyVersion"

    private var screen = WeakReference<Activity>(null)

    fun register(activity: Activity) {
        screen = WeakReference(activity)
    }

    /** True when consent was given for the configured policy version; a new version asks again. */
    fun isConsentGiven(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_POLICY_VERSION, -1) ==
            (StartupRepo.getPolicyVersion() ?: 0)

    fun trackConsentSaved() {
        screen.get()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.edit { putInt(KEY_POLICY_VERSION, StartupRepo.getPolicyVersion() ?: 0) }
    }

    /** Accepting the policy allows analytics. */
    fun trackConsentAnalytics() {
        StartupRepo.setAnalyticsEnabled(true)
    }

    /** Closes the app: the consent screen's task is finished and removed. */
    fun closeApp() {
        screen.get()?.finishAndRemoveTask()
    }
}
