/*
 * The callbacks that home's items call when used. They open news, feeds, episodes, links, social
 * items, YouTube items, features and profiles, and change station. They dial, text, mail, open
 * URLs and share tracks, show hero metadata with its actions, and hand over a Disposer for later
 * release.
 */
package homeitems

import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.social.SocialItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.youtube.YouTubeItem
import disposable.Disposer
import social.SocialProfile
import metadata.HeroAction
import metadata.HeroInfo
import contact.Email
import contact.Telephone
import navextra.Extra

/**
 * What the items on the home screen report when they are used.
 */
interface ItemListener {
    fun onMetadata(metadata: HeroInfo, actions: List<HeroAction>)
    fun onStationChange(station: Startup.Station, extra: Extra?)
    fun onNews(item: NewsItem)
    fun onFeed(channel: Startup.Station.Feed, feature: Startup.Station.Feature)
    fun onEpisode(item: Episode)
    fun onLink(link: Startup.Station.Link, feature: Startup.Station.Feature)
    fun onSocialItem(socialItem: SocialItem, feature: Startup.Station.Feature)
    fun onYouTubeItem(youTubeItem: YouTubeItem)
    fun onFeature(feature: Startup.Station.Feature)
    fun onSocialProfile(socialProfile: SocialProfile)
    fun onDisposable(disposer: Disposer)
    fun onUrl(url: String)
    /**
     * onDial and onText take the same Telephone; by their names, one places a call and the other
     * sends a text.
     */
    fun onDial(telephone: Telephone)
    fun onText(telephone: Telephone)
    fun onEmail(email: Email)
    fun onShareTrack(track: TrackType)
}
