package com.renvolia.templateapp.view.activity.playbar

import android.os.Bundle
import com.renvolia.templateapp.R
import startup.StartupRepo

/**
 * A screen of pages with the cast button in its toolbar and the play bar (in its
 * `play_bar_container`) below them.
 */
abstract class PlayBarPageActivity : PlayBarHostActivity() {

    /** Connects the toolbar's cast button; its first read of the binding sets the content view. */
    abstract fun setupMediaRouter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldSkipSetup()) return
        setupMediaRouter()
        showPlayBar(R.id.play_bar_container, false)
    }

    /** Without a station (the configuration is not loaded) there is nothing to show: the screen closes. */
    fun shouldSkipSetup(): Boolean = (StartupRepo.currentStation() == null).also { if (it) finish() }
}
