/*
 * The callbacks that a search section's items call when used: opening tracks, YouTube items,
 * feeds, news and URLs, calling, texting or mailing, playing a station with options, showing hero
 * metadata with its actions, refreshing, and handing over a Disposer.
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
 * What an item of a search section asks for when it is used.
 */
interface SearchItemListener {
    fun openTrack(track: TrackType)
    fun openYouTube(youTubeItem: YouTubeItem)
    fun openFeed(channel: Startup.Station.Feed, feature: Startup.Station.Feature)
    fun showMetadata(metadata: HeroInfo, actions: List<HeroAction>)
    fun openUrl(url: String)
    fun callPhone(telephone: Telephone)
    fun sendSms(telephone: Telephone)
    fun sendEmail(email: Email)
    fun playStation(station: Startup.Station, options: Extra?)
    fun openNews(item: NewsItem)
    fun refresh()
    fun attachDisposer(disposer: Disposer)
}
