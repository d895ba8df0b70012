/*
 * Declares how screens are opened. A Navigator opens a destination for a feature, and a
 * NavigationHost, the screen around home, adds opening a feature, a feed or an item, and a handler
 * for social profile links.
 */
package featurenavigation

import com.renvolia.templateapp.core.startup.Startup
import navextra.Extra

/**
 * Opens a feature's screen.
 */
interface Navigator {

    fun open(destination: Destination, feature: Startup.Station.Feature?)

    enum class Destination {
        HOME, FAVOURITE_TRACKS, FREQUENCIES, SLEEP_TIMER, STATION_CHANGE, NEWS_ITEM_DETAIL, ON_DEMAND,
        SCHEDULE_DETAIL, WEB, YOU_TUBE_ITEM_DETAIL, SEARCH, HOME_PAGER, SETTINGS
    }
}

/**
 * The screen that hosts home: it opens features, feeds and items.
 */
interface NavigationHost : Navigator {

    fun openFeature(destination: Navigator.Destination = Navigator.Destination.HOME, feature: Startup.Station.Feature)

    fun openFeed(destination: Navigator.Destination, feature: Startup.Station.Feature, feed: Startup.Station.Feed)

    /**
     * Only the destination is required; the feature, feed, item and extra default to null.
     */
    fun openItem(
        destination: Navigator.Destination,
        feature: Startup.Station.Feature? = null,
        feed: Startup.Station.Feed? = null,
        item: Any? = null,
        extra: Extra? = null
    )

    fun socialLinks(): SocialLinks?

    fun interface SocialLinks {
        fun openProfile(url: String?)
    }
}
