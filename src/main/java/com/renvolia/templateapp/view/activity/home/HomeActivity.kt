package com.renvolia.templateapp.view.activity.home

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.view.Intents
import com.renvolia.templateapp.view.activity.ondemand.OnDemandActivity
import com.renvolia.templateapp.view.activity.playbar.PlayBarHostActivity
import com.renvolia.templateapp.view.activity.schedule.ScheduleActivity
import com.renvolia.templateapp.view.fragment.favouritetracks.FavouriteTracksFragment
import com.renvolia.templateapp.view.fragment.frequencies.FrequenciesFragment
import com.renvolia.templateapp.view.activity.stationchange.StationChangeActivity
import com.renvolia.templateapp.view.fragment.home.HomeFragment
import com.renvolia.templateapp.view.fragment.settings.SettingsFragment
import favourites.FavouritesRepo
import mu.NavigationHost
import mu.Navigator
import nu.Extra
import pages.PageType

/**
 * The main screen: it hosts home and opens the destinations that its items ask for.
 */
class HomeActivity : PlayBarHostActivity(), NavigationHost {

    /** Whether the play bar opens expanded, as the intent asks. */
    val openPlayBar: Boolean
        get() = intent.getBooleanExtra(OPEN_PLAY_BAR, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        FavouritesRepo.load(this)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.home_container, HomeFragment()).commitNow()
        }
        showPlayBar(R.id.play_bar_container, openPlayBar)
    }

    override fun open(destination: Navigator.Destination, feature: Startup.Station.Feature?) {
        openItem(destination, feature)
    }

    override fun openFeature(destination: Navigator.Destination, feature: Startup.Station.Feature) {
        openItem(destination, feature)
    }

    override fun openFeed(destination: Navigator.Destination, feature: Startup.Station.Feature, feed: Startup.Station.Feed) {
        openItem(destination, feature, feed)
    }

    override fun openItem(
        destination: Navigator.Destination,
        feature: Startup.Station.Feature?,
        feed: Startup.Station.Feed?,
        item: Any?,
        extra: Extra?
    ) {
        when (destination) {
            Navigator.Destination.WEB -> ((item as? Startup.Station.Link) ?: feature?.links?.firstOrNull())?.url?.let(::openUrl)
            Navigator.Destination.FREQUENCIES -> showScreen { FrequenciesFragment() }
            Navigator.Destination.FAVOURITE_TRACKS -> showScreen { FavouriteTracksFragment() }
            Navigator.Destination.SETTINGS -> showScreen { SettingsFragment() }
            Navigator.Destination.STATION_CHANGE -> startActivity(Intent(this, StationChangeActivity::class.java)
                .putExtra("station_id", item as? String).putExtra(OPEN_PLAY_BAR, extra?.openPlayBar == true))
            Navigator.Destination.ON_DEMAND -> startActivity(Intent(this, OnDemandActivity::class.java)
                .putExtra("page_ordinal", PageType.Page.ON_DEMAND.ordinal).putExtra("feature_id", feature?.id).putExtra("feed_id", feed?.id))
            Navigator.Destination.SCHEDULE_DETAIL -> (item as? Pair<*, *>)?.let { (day, index) ->
                startActivity(Intent(this, ScheduleActivity::class.java).putExtra("day_of_the_year", day as Int).putExtra("start_idx", index as Int))
            }
            else -> {}
        }
    }

    override fun socialLinks() = NavigationHost.SocialLinks { url -> url?.let(::openUrl) }

    private fun openUrl(url: String) = Intents.openUrl(this, url)

    /** Shows the screen over home, unless it shows already: its view model reports itself open when it starts. */
    private inline fun <reified F : Fragment> showScreen(create: () -> F) {
        if (supportFragmentManager.findFragmentById(R.id.home_container) !is F) {
            supportFragmentManager.beginTransaction().replace(R.id.home_container, create()).addToBackStack(null).commit()
        }
    }

    companion object {
        const val OPEN_PLAY_BAR = "open_play_bar"
    }
}
