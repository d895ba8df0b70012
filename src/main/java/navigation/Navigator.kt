package navigation

import com.renvolia.templateapp.core.startup.Startup
import navextra.Extra as NavExtra
import transition.TransitionPairProvider

/**
 * The app's page navigation: the pages of home's pager and of news, the search pages and the
 * settings screens. A navigator implements what it hosts; the rest does nothing.
 */
interface Navigator {

    fun setNavigationPage(page: NavigationPage?) {}
    fun getNavigationPage(): NavigationPage? = null
    fun setPageType(pageType: PageType?) {}
    fun setFeature(feature: Startup.Station.Feature?) {}
    fun getFeature(): Startup.Station.Feature? = null
    fun setFeed(feed: Startup.Station.Feed?) {}
    fun getFeed(): Startup.Station.Feed? = null
    fun getPageItems(): ArrayList<PageItem> = ArrayList()

    fun <ContentType> openPage(
        page: PageType,
        feature: Startup.Station.Feature?,
        feed: Startup.Station.Feed? = null,
        content: ContentType,
        transitionPairProvider: TransitionPairProvider? = null
    ) {}

    fun setCurrentPage(page: PageType, feature: Startup.Station.Feature?, feed: Startup.Station.Feed? = null) {}

    fun addListener(listener: Navigation.Listener) {}
    fun removeListener(listener: Navigation.Listener) {}
    fun navigateTo(page: Navigation.Page, feature: Startup.Station.Feature?) {}
    fun navigateToFeature(page: Navigation.Page, feature: Startup.Station.Feature?) {}
    fun navigateToFeed(page: Navigation.Page, feature: Startup.Station.Feature, feed: Startup.Station.Feed) {}

    fun navigate(
        page: Navigation.Page,
        feature: Startup.Station.Feature? = null,
        feed: Startup.Station.Feed? = null,
        item: Any? = null,
        extra: NavExtra? = null
    ) {}

    fun setCurrentScreen(screen: Screen) {}
    fun navigate(screen: Screen) {}
    fun openFeature(screen: Screen, feature: Startup.Station.Feature, extra: Startup.WebOptions? = null) {}

    enum class PageType { NEWS_SEARCH, NEWS_FEEDS, NEWS_ITEM_DETAIL, HOME2PAGER }

    /** A page of a pager: its type, feature and feed. */
    class PageItem(val type: PageType, val feature: Startup.Station.Feature?, val feed: Startup.Station.Feed?)

    enum class Screen { SETTINGS, AREA_SETTINGS, CMP_PREFERENCES, CATEGORY_SETTINGS, DEFAULT_STATION_SETTINGS, WEB }
}

/** The page a pager shows. */
class NavigationPage(val type: Navigator.PageType, val feature: Startup.Station.Feature?, val feed: Startup.Station.Feed?)

/** The search pages, and who hears when the page changes. */
class Navigation {

    fun interface Listener {
        fun onPageChanged(page: Page, feature: Startup.Station.Feature?, feed: Startup.Station.Feed?)
    }

    enum class Page { SEARCH, YOU_TUBE_ITEM_DETAIL, ON_DEMAND_SEARCH, STATION_CHANGE, NEWS_ITEM_DETAIL }
}
