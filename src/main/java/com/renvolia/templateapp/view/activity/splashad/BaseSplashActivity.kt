package com.renvolia.templateapp.view.activity.splashad

import androidx.appcompat.app.AppCompatActivity
import splashad.AdNavigation
import startup.StartupRepo

abstract class BaseSplashActivity : AppCompatActivity() {

    /** Without a configured splash ad there is nothing to show: the app goes straight on. */
    fun shouldSkipCreate(): Boolean = (StartupRepo.getSplashAd() == null).also { if (it) AdNavigation.handleAdDismissed(this) }
}
