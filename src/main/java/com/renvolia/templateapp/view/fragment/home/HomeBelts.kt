/*
 * Builds home's belts into a vertical container: for each feature a clickable title row, then an
 * indented column of item rows chosen by the feature's type. Belt and item view models come from a
 * ViewModelProvider under keys made from their position, such as "belt0" and "belt0.3", so a key
 * gives back the same instance while the owner's store lives. Item callbacks go to the belt view
 * model, which calls back here as its ContentBeltListener, and these overrides hand each click on
 * to home's item listener. The track and schedule belts keep a rebuild closure that refreshFeeds
 * runs.
 */
package com.renvolia.templateapp.view.fragment.home

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.social.SocialFeedRepo
import com.renvolia.templateapp.core.social.SocialItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import com.renvolia.templateapp.core.youtube.YouTubeFeedRepo
import com.renvolia.templateapp.core.youtube.YouTubeItem
import com.renvolia.templateapp.view.Intents
import com.renvolia.templateapp.viewmodel.adapter.home.contentbelt.ContentBeltVM
import com.renvolia.templateapp.viewmodel.adapter.home.contentbelt.items.socialprofiles.ContentBeltSocialProfilesVM
import com.renvolia.templateapp.viewmodel.adapter.home.contentbelt.items.station.ContentBeltStationItemVM
import com.renvolia.templateapp.viewmodel.adapter.home.contentbelt.items.tracks.ContentBeltTrackItemVM
import com.renvolia.templateapp.viewmodel.adapter.home.contentbelt.items.web.WebItemVM
import com.renvolia.templateapp.viewmodel.adapter.home.contentbelt.items.youtube.ContentBeltYouTubeItemVM
import com.renvolia.templateapp.viewmodel.adapter.social.SocialListItemVM
import com.renvolia.templateapp.viewmodel.fragment.home.HomeFragmentVM
import actions.ItemAction
import common.ChildViewModelFactory
import social.SocialProfile
import metadata.HeroAction
import metadata.HeroInfo
import contact.Email
import contact.Telephone
import navextra.Extra
import startup.StartupRepo
import station.StationAction
import views.HeroOption

/**
 * Home's content belts: one belt for each of home's features, with the feature's items; the
 * belts' and items' clicks reach home's item listener.
 */
class HomeBelts(private val home: HomeFragmentVM, private val provider: ViewModelProvider) : ContentBeltVM.ContentBeltListener {

    /**
     * Item view models live in the owner's store and are made by ChildViewModelFactory with home.
     */
    constructor(home: HomeFragmentVM, owner: androidx.lifecycle.ViewModelStoreOwner) :
        this(home, ViewModelProvider(owner.viewModelStore, ChildViewModelFactory(home)))

    private val items = home.itemListener
    /**
     * Read once when this object is made; without a current station the layout falls back to
     * THEME_ONE.
     */
    private val layoutType = StartupRepo.getStation()?.layoutType ?: Startup.LayoutType.THEME_ONE

    val belts = mutableListOf<ContentBeltVM>()

    /** The belts whose items come from the track and schedule feeds, with their rows. */
    private val feedBelts = mutableListOf<() -> Unit>()

    /**
     * With the library's provider, a key holding a view model of another class gets a new one of
     * the asked class in its place.
     */
    private inline fun <reified VM : ViewModel> vm(key: String): VM = provider[key, VM::class.java]

    fun show(container: LinearLayout, features: List<Startup.Station.Feature>) {
        // All three are cleared so that calling show again for a new features list neither
        // duplicates rows nor keeps closures for old columns.
        container.removeAllViews()
        belts.clear()
        feedBelts.clear()
        features.forEachIndexed { index, feature ->
            val belt = vm<ContentBeltVM>("belt$index").apply { setListener(this@HomeBelts); bindFeature(layoutType, feature) }
            belts += belt
            container.addView(row(container, feature.title) { belt.onFeatureClick() })
            // The left padding of 32 indents the items under their belt's title.
            val rows = LinearLayout(container.context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 0, 0, 16) }
            container.addView(rows)
            addItems(rows, "belt$index", belt, feature)
            if (feature.type == Startup.FeatureType.TRACK || feature.type == Startup.FeatureType.SCHEDULE) {
                // The closure holds this belt's own column, key, belt view model and feature, so a
                // refresh clears and rebuilds only those rows.
                feedBelts += { rows.removeAllViews(); addItems(rows, "belt$index", belt, feature) }
            }
        }
    }

    /** Shows the track and schedule belts' items again, when their feeds change. */
    fun refreshFeeds() = feedBelts.forEach { it() }

    private fun addItems(rows: LinearLayout, key: String, belt: ContentBeltVM, feature: Startup.Station.Feature) {
        when (feature.type) {
            // One item per station, keyed by index; selecting one goes to the belt with CHANGE,
            // which onStationClick turns into openPlayBar false.
            Startup.FeatureType.STATIONS -> StartupRepo.getStations().forEachIndexed { i, station ->
                val item = vm<ContentBeltStationItemVM>("$key.$i")
                item.callbacks = object : ContentBeltStationItemVM.Callbacks {
                    override fun onStationSelected(station: Startup.Station) = belt.onStationClick(station, StationAction.CHANGE)
                }
                item.bind(layoutType, station)
                rows.addView(row(rows, station.name) { item.openStation() })
            }
            // Shows a row only while a now-playing track exists, and at most one, always under
            // "$key.0".
            Startup.FeatureType.TRACK -> TracksFeedRepo.getCurrentNowPlaying()?.let { track ->
                val item = vm<ContentBeltTrackItemVM>("$key.0")
                item.callbacks = object : ContentBeltTrackItemVM.Callbacks {
                    // SHARE goes straight to home's share; any other action goes through the belt,
                    // back to onTrackClick, which shows the metadata.
                    override fun onTrackAction(action: HeroOption, track: TrackType) =
                        if (action == HeroOption.SHARE) items.onShareTrack(track) else belt.onTrackClick(track)
                }
                // The item is bound only when there is a current station, but its row is added
                // either way.
                StartupRepo.getStation()?.let { item.bindTrack(layoutType, track, it, 0) }
                rows.addView(shared(row(rows, listOfNotNull(track.title, track.artist).joinToString(" - ")) {
                    item.trackItemVm.onAction(HeroOption.MORE_INFO)
                }) { item.trackItemVm.onAction(HeroOption.SHARE) })
            }
            Startup.FeatureType.WEB -> feature.links.forEachIndexed { i, link ->
                val item = vm<WebItemVM>("$key.$i")
                item.callbacks = object : WebItemVM.Callbacks {
                    override fun onLinkSelected(link: Startup.Station.Link) = belt.onLinkClick(link, feature)
                }
                item.bind(layoutType, link, feature)
                rows.addView(row(rows, link.title) { item.openLink() })
            }
            // The rows are added when the load hands over the videos, one item per video keyed by
            // index.
            Startup.FeatureType.YOUTUBE -> YouTubeFeedRepo.load(feature) { videos ->
                videos.forEachIndexed { i, video ->
                    val item = vm<ContentBeltYouTubeItemVM>("$key.$i")
                    item.callbacks = object : ContentBeltYouTubeItemVM.Callbacks {
                        override fun onVideoSelected(video: YouTubeItem) = belt.onYouTubeClick(video)
                    }
                    item.bind(layoutType, video)
                    rows.addView(row(rows, video.title) { item.openVideo() })
                }
            }
            Startup.FeatureType.SOCIAL_BELT -> {
                feature.links.forEachIndexed { i, link ->
                    val item = vm<ContentBeltSocialProfilesVM>("$key.profile$i")
                    item.callbacks = object : ContentBeltSocialProfilesVM.Callbacks {
                        override fun showSocialProfile(socialProfile: SocialProfile) = belt.onSocialProfileClick(socialProfile)
                    }
                    item.bind(SocialProfile(link.title, link.url))
                    rows.addView(row(rows, link.title) { item.openSocialProfile() })
                }
                SocialFeedRepo.load(feature) { posts ->
                    posts.forEachIndexed { i, post ->
                        val item = vm<SocialListItemVM>("$key.$i")
                        item.setListener(object : SocialListItemVM.Listener {
                            override fun onItemClicked(item: SocialItem) = belt.onSocialItemClick(item, feature)
                            override fun onAction(action: ItemAction, item: SocialItem) =
                                Intents.share(rows.context, listOfNotNull(item.text, item.url).joinToString(" "))
                        })
                        item.bind(post)
                        // The poster's name, text and time, with null parts left out, make the
                        // row's text joined with " · ".
                        val text = listOfNotNull(item.getFromName(), item.getSocialItemVm().getText(), item.getSocialItemVm().getTimeText())
                        rows.addView(shared(row(rows, text.joinToString(" · ")) { item.onItemClick() }) { item.onShare() })
                    }
                }
            }
            // On-demand feeds get no item view model: the row's tap goes straight to the belt with
            // the feed and its feature.
            Startup.FeatureType.ON_DEMAND -> feature.feeds.forEach { feed ->
                rows.addView(row(rows, feed.title) { belt.onFeedClick(feed, feature) })
            }
            // Only the current show is listed; with none the column stays empty until a refresh.
            Startup.FeatureType.SCHEDULE -> ScheduleFeedRepo.getCurrentShow()?.let { show ->
                rows.addView(row(rows, show.episodeTitle) { belt.onEpisodeClick(show) })
            }
            else -> {}
        }
    }

    private fun row(parent: ViewGroup, text: String?, onClick: () -> Unit) = TextView(parent.context).apply {
        // A null text leaves the row empty but still clickable.
        this.text = text
        setPadding(0, 8, 0, 8)
        setOnClickListener { onClick() }
    }

    /** The row with a share button beside it. */
    private fun shared(row: View, onShare: () -> Unit) = LinearLayout(row.context).apply {
        // Width 0 with weight 1 lets the row take the width left over after the button.
        addView(row, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        addView(Button(context).apply { text = optionLabel(context, HeroOption.SHARE); setOnClickListener { onShare() } })
    }

    /**
     * The metadata carries the track's image, title and artist, with empty strings for a missing
     * title or artist, and no actions.
     */
    override fun onTrackClick(track: TrackType) =
        items.onMetadata(HeroInfo(track.imageUrl, null, null, track.title.orEmpty(), track.artist.orEmpty()), emptyList())

    override fun onYouTubeClick(youTubeItem: YouTubeItem) = items.onYouTubeItem(youTubeItem)
    override fun openFeature(feature: Startup.Station.Feature) = items.onFeature(feature)
    override fun onSocialProfileClick(socialProfile: SocialProfile) = items.onSocialProfile(socialProfile)
    override fun onFeedClick(channel: Startup.Station.Feed, feature: Startup.Station.Feature) = items.onFeed(channel, feature)
    override fun onEpisodeClick(item: Episode) = items.onEpisode(item)
    override fun onLinkClick(link: Startup.Station.Link, feature: Startup.Station.Feature) = items.onLink(link, feature)
    override fun onSocialItemClick(socialItem: SocialItem, feature: Startup.Station.Feature) = items.onSocialItem(socialItem, feature)
    override fun onMetadataActions(metadata: HeroInfo, actions: List<HeroAction>) = items.onMetadata(metadata, actions)
    override fun onUrlClick(url: String) = items.onUrl(url)
    override fun onTelephoneCall(telephone: Telephone) = items.onDial(telephone)
    override fun onTelephoneMessage(telephone: Telephone) = items.onText(telephone)
    override fun onEmailClick(email: Email) = items.onEmail(email)
    override fun onNewsClick(item: NewsItem) = items.onNews(item)

    override fun onStationClick(station: Startup.Station, action: StationAction?) =
        items.onStationChange(station, Extra(openPlayBar = action == StationAction.PLAY))
}
