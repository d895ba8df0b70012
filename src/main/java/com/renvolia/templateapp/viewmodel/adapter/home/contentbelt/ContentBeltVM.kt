/*
 * Backs one home content belt. It stores the feature and layout to show, derives two visibility
 * flags from the feature type and relays every click reported by the belt's content items to one
 * ContentBeltListener. Item views call it through ContentItemCallback, and each callback is
 * forwarded unchanged, so nothing happens while no listener is set. A Disposer supplied through
 * setDisposer is kept until release, which disposes it and clears the reference.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.contentbelt

import androidx.lifecycle.MutableLiveData
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.social.SocialItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.youtube.YouTubeItem
import metadata.HeroAction
import metadata.HeroInfo
import contact.Email
import contact.Telephone
import content.ContentItemCallback
import disposable.Disposer
import social.SocialProfile
import station.StationAction
import theme.ThemeColor
import base.BaseVM

/**
 * style, strings and primaryColor are fixed at construction, while feature and layout change with
 * each bindFeature call.
 */
class ContentBeltVM(val style: Styles.Style, val strings: Languages.Language.Strings, val primaryColor: ThemeColor) : BaseVM<ContentBeltVM.ContentBeltListener>(), ContentItemCallback {

    var feature: Startup.Station.Feature? = null
        private set

    var layout: Startup.LayoutType? = null
        private set

    // True for every feature type except web features.
    val webEnabled = MutableLiveData<Boolean>()
    /**
     * False only for social belt and internal advert features. For example, a WEB feature gets
     * webEnabled false and socialEnabled true.
     */
    val socialEnabled = MutableLiveData<Boolean>()

    fun bindFeature(layout: Startup.LayoutType, feature: Startup.Station.Feature) {
        this.feature = feature
        this.layout = layout
        // Both flags are recomputed on every bind, so a reused belt does not keep the previous
        // feature's values.
        webEnabled.value = (feature.type != Startup.FeatureType.WEB)
        socialEnabled.value = feature.type != Startup.FeatureType.SOCIAL_BELT && feature.type != Startup.FeatureType.ADVERT_INTERNAL
    }

    fun onFeatureClick() {
        // Opens the whole feature rather than a single item, and is ignored before bindFeature.
        feature?.run { listener?.openFeature(this) }
    }

    override fun onTrackClick(track: TrackType) {
        listener?.onTrackClick(track)
    }

    override fun onYouTubeClick(youTubeItem: YouTubeItem) {
        listener?.onYouTubeClick(youTubeItem)
    }

    /**
     * Receives both the belt's own feature click and every item event forwarded from the
     * ContentItemCallback overrides below, with the same arguments.
     */
    interface ContentBeltListener : BaseVM.Listener<ContentBeltVM> {
        fun onTrackClick(track: TrackType)
        fun onYouTubeClick(youTubeItem: YouTubeItem)
        fun openFeature(feature: Startup.Station.Feature)
        fun onSocialProfileClick(socialProfile: SocialProfile)
        fun onFeedClick(channel: Startup.Station.Feed, feature: Startup.Station.Feature)
        fun onEpisodeClick(item: Episode)
        fun onLinkClick(link: Startup.Station.Link, feature: Startup.Station.Feature)
        fun onSocialItemClick(socialItem: SocialItem, feature: Startup.Station.Feature)
        fun onMetadataActions(metadata: HeroInfo, actions: List<HeroAction>)
        fun onUrlClick(url: String)
        fun onTelephoneCall(telephone: Telephone)
        fun onTelephoneMessage(telephone: Telephone)
        fun onEmailClick(email: Email)
        fun onStationClick(station: Startup.Station, action: StationAction?)
        fun onNewsClick(item: NewsItem)
    }

    override fun release() {
        super.release()
        // Disposing here ends whatever the Disposer holds when the belt is released. Setting it to
        // null makes a repeated release a no-op.
        disposable?.dispose()
        disposable = null
    }

    private var disposable: Disposer? = null

    /**
     * Stores the disposer so that release can dispose it.
     */
    override fun setDisposer(disposer: Disposer) {
        disposable = disposer
    }

    override fun onSocialProfileClick(socialProfile: SocialProfile) {
        listener?.onSocialProfileClick(socialProfile)
    }

    /**
     * Feed, link and social-item events pass the belt's feature along with the clicked item.
     */
    override fun onFeedClick(channel: Startup.Station.Feed, feature: Startup.Station.Feature) {
        listener?.onFeedClick(channel, feature)
    }

    override fun onEpisodeClick(item: Episode) {
        listener?.onEpisodeClick(item)
    }

    override fun onLinkClick(link: Startup.Station.Link, feature: Startup.Station.Feature) {
        listener?.onLinkClick(link, feature)
    }

    override fun onSocialItemClick(socialItem: SocialItem, feature: Startup.Station.Feature) {
        listener?.onSocialItemClick(socialItem, feature)
    }

    override fun onMetadataActions(metadata: HeroInfo, actions: List<HeroAction>) {
        listener?.onMetadataActions(metadata, actions)
    }

    override fun onUrlClick(url: String) {
        listener?.onUrlClick(url)
    }

    override fun onTelephoneCall(telephone: Telephone) {
        listener?.onTelephoneCall(telephone)
    }

    override fun onTelephoneMessage(telephone: Telephone) {
        listener?.onTelephoneMessage(telephone)
    }

    override fun onEmailClick(email: Email) {
        listener?.onEmailClick(email)
    }

    /**
     * The action may be null and is passed on as it is.
     */
    override fun onStationClick(station: Startup.Station, action: StationAction?) {
        listener?.onStationClick(station, action)
    }

    override fun onNewsClick(item: NewsItem) {
        listener?.onNewsClick(item)
    }

}
