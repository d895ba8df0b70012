package com.renvolia.templateapp.view.activity.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvolia.framework.fragments.FragmentHost
import com.renvolia.templateapp.R
import com.renvolia.templateapp.view.activity.playbar.PlayBarHostActivity
import navigator.Navigator
import screen.Screen
import startup.StartupRepo

/** The news screen's frame: its pages in a fragment host, and the play bar under them. */
abstract class BaseNewsActivity : PlayBarHostActivity() {

    abstract val playBarConfig: Screen
    abstract val fragmentHost: FragmentHost
    abstract val navigator: Navigator

    /** A screen whose feature the current station lacks has nothing to show: it finishes. */
    fun shouldFinishEarly(): Boolean =
        (intent.extras?.getString("feature_id")?.let(StartupRepo::getFeatureById) == null).also { if (it) finish() }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (isFinishing) return
        // The first read of the host shows the first page.
        fragmentHost.currentFragment()
        showPlayBar(R.id.play_bar_container, false)
    }
}

/** Opens the news screen on a page of the feature. */
fun NewsActivity.Companion.newsIntent(context: Context, page: Screen.Page, featureId: String?): Intent =
    Intent(context, NewsActivity::class.java).putExtra("page_ordinal", page.ordinal).putExtra("feature_id", featureId)
