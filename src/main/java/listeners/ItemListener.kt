/*
 * The callbacks that search results call. They open tracks, YouTube items, news, feeds and the
 * on-demand search, act on phone numbers, mail and URLs, and change station. They show hero
 * metadata with its actions, hand over a Disposer, and ask for a refresh or report a dismissal.
 */
package listeners

import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.youtube.YouTubeItem
import disposable.Disposer
import metadata.HeroAction
import metadata.HeroInfo
import contact.Email
import contact.Telephone
import navextra.Extra

/**
 * What the search results report when they are used.
 */
interface ItemListener {
    fun onTrackSelected(track: TrackType)
    fun onYouTubeItemSelected(youTubeItem: YouTubeItem)
    fun onOnDemandSearchSelected(feature: Startup.Station.Feature?)
    fun onFeedSelected(channel: Startup.Station.Feed, feature: Startup.Station.Feature)
    fun bindDisposer(disposer: Disposer)
    fun showMetadata(metadata: HeroInfo, actions: List<HeroAction>)
    fun openUrl(url: String)
    fun dialTelephone(telephone: Telephone)
    fun messageTelephone(telephone: Telephone)
    fun onDismissed()
    fun sendEmail(email: Email)
    fun refreshView()
    fun changeStation(station: Startup.Station, extra: Extra?)
    fun onNewsItemSelected(newsItem: NewsItem)
}
