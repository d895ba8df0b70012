package navigation

import analytics.ConsentAnalytics
import android.app.Activity
import android.content.Intent
import com.renvolia.templateapp.consent.view.activity.privacypolicy.PrivacyPolicyActivity
import com.renvolia.templateapp.view.activity.home.HomeActivity
import com.renvolia.templateapp.view.activity.splashad.SplashAdActivity
import startup.StartupRepo

/**
 * The first screen after the start: the consent screen while consent is required and not given,
 * else the splash ad when the configuration has one, else home. The start screen closes.
 */
object AdNavigationHelper {
    fun navigate(activity: Activity) {
        val next = when {
            StartupRepo.isConsentAndPrivacyEnabled() && !ConsentAnalytics.isConsentGiven(activity) -> PrivacyPolicyActivity::class.java
            StartupRepo.getSplashAd() != null -> SplashAdActivity::class.java
            else -> HomeActivity::class.java
        }
        activity.startActivity(Intent(activity, next))
        activity.finish()
    }
}
