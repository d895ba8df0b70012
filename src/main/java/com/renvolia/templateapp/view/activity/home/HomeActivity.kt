package com.renvolia.templateapp.view.activity.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.view.activity.stationchange.StationChangeActivity
import com.renvolia.templateapp.view.fragment.home.HomeFragment
import favourites.FavouritesRepo
import mu.NavigationHost
import mu.Navigator
import nu.Extra

/**
 * The main screen: it hosts home and opens the destinations that its items ask for.
 */
class HomeActivity : AppCompatActivity(), NavigationHost {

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
            Navigator.Destination.STATION_CHANGE -> startActivity(Intent(this, StationChangeActivity::class.java)
                .putExtra("station_id", item as? String).putExtra(OPEN_PLAY_BAR, extra?.openPlayBar == true))
            else -> {}
        }
    }

    override fun socialLinks() = NavigationHost.SocialLinks { url -> url?.let(::openUrl) }

    private fun openUrl(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    companion object {
        const val OPEN_PLAY_BAR = "open_play_bar"
    }
}
