package com.renvolia.templateapp.view.activity.stationchange

import androidx.appcompat.app.AppCompatActivity

abstract class BaseStationChangeActivity : AppCompatActivity() {

    /** A screen that is already finishing sets nothing up. */
    fun shouldSkipCreate(): Boolean = isFinishing
}
