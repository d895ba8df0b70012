package com.renvolia.templateapp.consent.view.activity.privacypolicy

import android.content.Intent
import android.os.Bundle
import analytics.ConsentAnalytics
import androidx.appcompat.app.AppCompatActivity
import com.renvolia.templateapp.view.activity.home.HomeActivity

abstract class BasePrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConsentAnalytics.register(this)
    }

    /** Consent for the configured policy version is already recorded: the screen goes on at once. */
    fun shouldSkipSetup(): Boolean = ConsentAnalytics.isConsentGiven(this).also { if (it) proceed() }

    /** After consent the app goes on to its main screen. */
    fun proceed() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
