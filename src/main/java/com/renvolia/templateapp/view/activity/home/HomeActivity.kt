/*
 * Hosts home in home_container and acts as the NavigationHost that turns each destination into a
 * fragment shown over home or an activity started with extras. open, openFeed and openFeature all
 * end in openItem. Before that, openFeature maps a feature reached from home to a destination by
 * its type and sends a news feature straight to the news fragment. Fragments go through
 * showScreen, which replaces the container and adds to the back stack unless a fragment of the
 * same class is already showing. The play bar is shown under the content, expanded when the
 * intent's OPEN_PLAY_BAR extra is true.
 */
package com.renvolia.templateapp.view.activity.home

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.news.NewsFeedRepo
import com.renvolia.templateapp.core.social.SocialItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.youtube.YouTubeItem
import com.renvolia.templateapp.view.fragment.home2pager.Home2PagerFragment
import com.renvolia.templateapp.view.fragment.search.SearchFragment
import com.renvolia.templateapp.view.Intents
import com.renvolia.templateapp.view.activity.news.NewsActivity
import com.renvolia.templateapp.view.activity.news.newsIntent
import com.renvolia.templateapp.view.activity.ondemand.OnDemandActivity
import com.renvolia.templateapp.view.activity.playbar.PlayBarHostActivity
import com.renvolia.templateapp.view.activity.schedule.ScheduleActivity
import com.renvolia.templateapp.view.fragment.favouritetracks.FavouriteTracksFragment
import com.renvolia.templateapp.view.fragment.frequencies.FrequenciesFragment
import com.renvolia.templateapp.view.activity.stationchange.StationChangeActivity
import com.renvolia.templateapp.view.fragment.home.HomeFragment
import com.renvolia.templateapp.view.fragment.news.NewsFragment
import com.renvolia.templateapp.view.fragment.settings.SettingsFragment
import favourites.FavouritesRepo
import java.util.Calendar
import featurenavigation.NavigationHost
import featurenavigation.Navigator
import navextra.Extra
import screen.Screen.Page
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
        // Runs on every creation, including after a configuration change.
        FavouritesRepo.load(this)
        // Only on a first creation: after a restore, the fragment manager brings back home and the
        // back stack itself, and replacing them here would drop them.
        if (savedInstanceState == null) {
            // commitNow adds the home fragment synchronously, before the play bar is shown.
            supportFragmentManager.beginTransaction().replace(R.id.home_container, HomeFragment()).commitNow()
        }
        // Runs on every creation, with the expanded state read from the current intent.
        showPlayBar(R.id.play_bar_container, openPlayBar)
    }

    override fun open(destination: Navigator.Destination, feature: Startup.Station.Feature?) {
        openItem(destination, feature)
    }

    /** A feature opened with no destination goes to the screen of its type. */
    override fun openFeature(destination: Navigator.Destination, feature: Startup.Station.Feature) {
        // From home, a NEWS feature opens its fragment directly instead of going through
        // destinationOf.
        if (destination == Navigator.Destination.HOME && feature.type == Startup.FeatureType.NEWS) return openNews(feature)
        // Only HOME is remapped; any other destination is kept as given.
        openItem(if (destination == Navigator.Destination.HOME) destinationOf(feature) else destination, feature)
    }

    /**
     * Unlisted types fall back to WEB. For example, a TERMS feature reached from home goes to
     * openItem with no item and opens the feature's first link; with no links, nothing opens.
     */
    private fun destinationOf(feature: Startup.Station.Feature) = when (feature.type) {
        Startup.FeatureType.FAVOURITES -> Navigator.Destination.FAVOURITE_TRACKS
        Startup.FeatureType.FREQUENCIES -> Navigator.Destination.FREQUENCIES
        Startup.FeatureType.SLEEP_TIMER -> Navigator.Destination.SLEEP_TIMER
        Startup.FeatureType.SEARCH -> Navigator.Destination.SEARCH
        Startup.FeatureType.HOME_PAGER -> Navigator.Destination.HOME_PAGER
        Startup.FeatureType.ON_DEMAND -> Navigator.Destination.ON_DEMAND
        Startup.FeatureType.SCHEDULE -> Navigator.Destination.SCHEDULE_DETAIL
        else -> Navigator.Destination.WEB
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
            // The URL is taken in this order: a Link item's url, then a SocialItem's url, then the
            // feature's first link; when all are null, nothing opens.
            Navigator.Destination.WEB ->
                ((item as? Startup.Station.Link)?.url ?: (item as? SocialItem)?.url ?: feature?.links?.firstOrNull()?.url)?.let(::openUrl)
            // Plays with autoplay on; any item that is not a YouTubeItem is ignored.
            Navigator.Destination.YOU_TUBE_ITEM_DETAIL -> (item as? YouTubeItem)?.let { Intents.playVideo(this, it.url, it.title, true) }
            // Search opens with an empty query.
            Navigator.Destination.SEARCH -> showScreen { SearchFragment.newInstance("") }
            Navigator.Destination.HOME_PAGER -> showScreen { Home2PagerFragment() }
            Navigator.Destination.FREQUENCIES -> showScreen { FrequenciesFragment() }
            Navigator.Destination.FAVOURITE_TRACKS -> showScreen { FavouriteTracksFragment() }
            Navigator.Destination.SETTINGS -> showScreen { SettingsFragment() }
            Navigator.Destination.SLEEP_TIMER -> showSleepTimer()
            // The item is read as the station id, and a non-String item puts a null extra; the
            // play bar flag is passed on to StationChangeActivity.
            Navigator.Destination.STATION_CHANGE -> startActivity(Intent(this, StationChangeActivity::class.java)
                .putExtra("station_id", item as? String).putExtra(OPEN_PLAY_BAR, extra?.openPlayBar == true))
            // pager_start_idx is the position of the item among NewsFeedRepo's items for that feed
            // id, so the pager opens on the tapped article.
            Navigator.Destination.NEWS_ITEM_DETAIL -> startActivity(NewsActivity.newsIntent(this, Page.NEWS_ITEM_DETAIL, feature?.id)
                .putExtra("feed_id", feed?.id).putExtra("pager_start_idx", NewsFeedRepo.items(feed?.id).indexOf(item)))
            // Passes the ON_DEMAND page ordinal along with the feature and feed ids.
            Navigator.Destination.ON_DEMAND -> startActivity(Intent(this, OnDemandActivity::class.java)
                .putExtra("page_ordinal", PageType.Page.ON_DEMAND.ordinal).putExtra("feature_id", feature?.id).putExtra("feed_id", feed?.id))
            // The schedule feature itself opens at today's first show.
            Navigator.Destination.SCHEDULE_DETAIL -> (item as? Pair<*, *> ?: (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) to 0)).let { (day, index) ->
                startActivity(Intent(this, ScheduleActivity::class.java).putExtra("day_of_the_year", day as Int).putExtra("start_idx", index as Int))
            }
            else -> {}
        }
    }

    /** A news feature's page: the articles of its feeds. */
    fun openNews(feature: Startup.Station.Feature) = showScreen { NewsFragment.newInstance(feature.id) }

    /**
     * Social links open in the browser; a null URL is ignored.
     */
    override fun socialLinks() = NavigationHost.SocialLinks { url -> url?.let(::openUrl) }

    private fun openUrl(url: String) = Intents.openUrl(this, url)

    /** Shows the screen over home, unless it shows already: its view model reports itself open when it starts. */
    private inline fun <reified F : Fragment> showScreen(create: () -> F) {
        // The reified type check makes a repeated request a no-op; opening SEARCH twice keeps one
        // SearchFragment and one back stack entry.
        if (supportFragmentManager.findFragmentById(R.id.home_container) !is F) {
            // The back stack entry lets Back return to home; unlike the commitNow in onCreate,
            // commit runs asynchronously.
            supportFragmentManager.beginTransaction().replace(R.id.home_container, create()).addToBackStack(null).commit()
        }
    }

    companion object {
        /**
         * The intent extra that openPlayBar reads and that a station change passes on.
         */
        const val OPEN_PLAY_BAR = "open_play_bar"
    }
}
