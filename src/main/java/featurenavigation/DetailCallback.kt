package featurenavigation

import com.renvolia.templateapp.core.startup.Startup

/** The screen around a detail page: it hears which page shows and opens the page's links. */
interface DetailCallback {

    fun onScreenShown(type: Type, feature: Startup.Station.Feature?, feed: Startup.Station.Feed?)

    fun linkOpener(): LinkOpener?

    fun interface LinkOpener {
        fun openLink(url: String)
    }

    enum class Type { NEWS_ITEM_DETAIL }
}
