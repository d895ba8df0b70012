/*
 * Declares every event a content belt's items can send to their host, one method per item kind or
 * contact action, plus a hand-over of a Disposer; the host decides what each one opens.
 */
package content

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
import station.StationAction

/**
 * What the items of a content belt report.
 */
interface ContentItemCallback {
    fun onTrackClick(track: TrackType)
    fun onYouTubeClick(youTubeItem: YouTubeItem)
    fun setDisposer(disposer: Disposer)
    fun onSocialProfileClick(socialProfile: SocialProfile)
    /**
     * Feed, link and social item clicks also carry the feature they belong to.
     */
    fun onFeedClick(channel: Startup.Station.Feed, feature: Startup.Station.Feature)
    fun onEpisodeClick(item: Episode)
    fun onLinkClick(link: Startup.Station.Link, feature: Startup.Station.Feature)
    fun onSocialItemClick(socialItem: SocialItem, feature: Startup.Station.Feature)
    /**
     * Metadata and its actions go out together, as HomeHeroVM's listener also receives them.
     */
    fun onMetadataActions(metadata: HeroInfo, actions: List<HeroAction>)
    fun onUrlClick(url: String)
    fun onTelephoneCall(telephone: Telephone)
    fun onTelephoneMessage(telephone: Telephone)
    fun onEmailClick(email: Email)
    /**
     * The action may be null.
     */
    fun onStationClick(station: Startup.Station, action: StationAction?)
    fun onNewsClick(item: NewsItem)
}
