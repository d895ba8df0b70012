/*
 * Builds, for a feature type, one child view model per hero slide of every feature of that type
 * and publishes them in slides. The children live in a private ViewModelStore that load empties
 * and that is cleared again when this view model is cleared. Each child comes from
 * ChildViewModelFactory with this view model as owner, so its unset settable properties named
 * style, strings, primaryColor, heroIconColor or player are copied from here. Child actions go
 * through closures that call onOption, showMetadata or the listener.
 */
package com.renvolia.templateapp.viewmodel.view

import actions.ItemAction
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import base.BaseVM
import common.ChildViewModelFactory
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.od.ODFeedRepo
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import com.renvolia.templateapp.viewmodel.adapter.home.hero.default1.Default1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.default2.Default2VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.image1.Image1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.latestpodcast1.LatestPodcast1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.nowplaying1.NowPlaying1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.nowplaying2.NowPlaying2VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.podcasts1.Podcasts1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.schedule1.Schedule1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.tracks1.Tracks1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.video1.Video1VM
import com.renvolia.templateapp.viewmodel.adapter.home.hero.weblink1.WebLink1VM
import download.DownloadRequest
import metadata.HeroAction
import metadata.HeroInfo
import contact.Email
import contact.ShareTask
import contact.Telephone
import java.io.Closeable
import share.ShareText
import player.MediaPlayer
import player.Player
import startup.StartupRepo
import theme.ThemeColor
import views.HeroOption

/**
 * The home hero: one view model for each hero slide of a feature, made by the slide's hero type,
 * handed this one's style, strings, colours and player, and cleared with it. The slides' actions
 * reach the listener.
 */
class HomeHeroVM : BaseVM<HomeHeroVM.Listener>() {

    /**
     * Receives every navigation, contact and metadata request the slides raise; when it is null,
     * the closures and onOption drop them.
     */
    interface Listener {
        fun onHeroMetadata(metadata: HeroInfo, actions: List<HeroAction>)
        fun openLink(link: String, title: String?)
        fun shareTask(shareTask: ShareTask)
        fun download(downloadRequest: DownloadRequest)
        fun openUrl(url: String)
        fun onSearch()
        fun onSmsTelephone(telephone: Telephone)
        fun showTelephone(telephone: Telephone)
        fun onOnDemand(odItem: ODItem)
        fun composeEmail(email: Email)
        fun onScheduleSelected(dayOfTheYear: Int, episodeIndex: Int)
        fun onSendEmail()
        fun openPlayer(heroTitle: String?, heroSubtitle: String?, heroImageUrl: String?, isAutoplayWithStream: Boolean)
    }

    /**
     * Must be set before load, which reads it at once; the factory copies it into children with a
     * matching property.
     */
    lateinit var style: Styles.Style
    /**
     * Read by the share option; if it was never set, sharing throws.
     */
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: ThemeColor
    lateinit var heroIconColor: ThemeColor
    val player: Player = MediaPlayer

    /** The slides' view models, in the order of the feature's hero slides. */
    val slides = MutableLiveData<List<ViewModel>>(emptyList())

    private var store = ViewModelStore()

    init {
        // Closeables run when this view model is cleared, so the children are cleared along with
        // it.
        addCloseable(Closeable { store.clear() })
    }

    /**
     * Refreshes the tracks, schedule and on-demand feeds, then rebuilds every slide view model; a
     * second call replaces the previous children.
     */
    fun load(type: Startup.FeatureType) {
        TracksFeedRepo.refresh()
        ScheduleFeedRepo.refresh()
        ODFeedRepo.refresh()
        // Without this, a key and class already in the store would return the earlier child, still
        // bound to an old slide.
        store.clear()
        // Set before any child is made so the factory can copy it.
        heroIconColor = ThemeColor(style.primaryBackgroundColor)
        val provider = ViewModelProvider(store, ChildViewModelFactory(this))
        // Slides of all matching features join in feature order, then slide order.
        val heroSlides = StartupRepo.getFeatures(type).flatMap { it.heroSlides }
        // The key is the slide's index as text; a slide with a null type gives null and is
        // dropped, so [A, untyped, B] makes two children keyed "0" and "2".
        slides.value = heroSlides.mapIndexedNotNull { index, slide ->
            when (slide.type) {
                Startup.HeroType.DEFAULT_THEME_1 -> provider["$index", Default1VM::class.java].apply {
                    callbacks = object : Default1VM.Callbacks {
                        // Default1 reports the slide itself, so it is passed on as given.
                        override fun onHeroSlideAction(action: HeroOption, heroSlide: Startup.Station.Feature.HeroSlide?) =
                            onOption(action, heroSlide)
                    }
                    bindSlide(slide)
                }
                Startup.HeroType.DEFAULT_THEME_2 -> provider["$index", Default2VM::class.java].apply {
                    callbacks = object : Default2VM.Callbacks {
                        // Default2 reports only the option, so the captured slide is added.
                        override fun onHeroAction(action: HeroOption) = onOption(action, slide)
                    }
                    bind(slide)
                }
                // This type gets no action handler, only its slide.
                Startup.HeroType.IMAGE_THEME_1 -> provider["$index", Image1VM::class.java].apply { setSlide(slide) }
                Startup.HeroType.LATEST_PODCAST_THEME_1 -> provider["$index", LatestPodcast1VM::class.java].apply {
                    setListener(object : LatestPodcast1VM.Listener {
                        override fun onNavigate(destination: ItemAction) {
                            // The destination is ignored; without a latest podcast in the repo
                            // nothing opens.
                            ODFeedRepo.latestPodcast?.let { this@HomeHeroVM.listener?.onOnDemand(it) }
                        }

                        override fun onDownloadRequest(request: DownloadRequest) {
                            this@HomeHeroVM.listener?.download(request)
                        }
                    })
                    bindSlide(slide)
                }
                Startup.HeroType.NOW_PLAYING_THEME_1 -> provider["$index", NowPlaying1VM::class.java].apply {
                    setListener(object : NowPlaying1VM.NavigationListener {
                        // MORE shows the current track's metadata through onOption; any other
                        // destination shows the child's own buildViewState.
                        override fun onNavigate(destination: ItemAction) =
                            if (destination == ItemAction.MORE) onOption(HeroOption.MORE, slide) else showMetadata(buildViewState())
                    })
                    bindSlide(slide)
                }
                Startup.HeroType.NOW_PLAYING_THEME_2 -> provider["$index", NowPlaying2VM::class.java].apply {
                    setListener(object : NowPlaying2VM.HeroCallback {
                        override fun onOptionSelected(option: HeroOption, heroSlide: Startup.Station.Feature.HeroSlide?) =
                            onOption(option, heroSlide)
                    })
                    setHeroSlide(slide)
                }
                Startup.HeroType.PODCASTS_THEME_1 -> provider["$index", Podcasts1VM::class.java].apply {
                    setActions(object : Podcasts1VM.Actions {
                        override fun onAction(action: ItemAction) {
                            val item = MediaPlayer.currentService
                            // Only MORE_INFO while the player's current service is an on-demand
                            // item opens it; anything else shows metadata from the child's image,
                            // progress and title, the title falling back to empty.
                            if (action == ItemAction.MORE_INFO && item is ODItem) this@HomeHeroVM.listener?.onOnDemand(item)
                            else showMetadata(HeroInfo(image.value, null, progress.value, title.value.orEmpty(), ""))
                        }
                    })
                    bindHeroSlide(slide)
                }
                Startup.HeroType.SCHEDULE_THEME_1 -> provider["$index", Schedule1VM::class.java].apply {
                    setActions(object : Schedule1VM.Actions {
                        override fun onAction(action: ItemAction) {
                            val show = ScheduleFeedRepo.getCurrentShow()
                            if (action == ItemAction.MORE_INFO && show != null) {
                                // The episode index is the current show's position in its day's
                                // episodes, for example 2 for the third; indexOf gives -1 when the
                                // show is not among them.
                                this@HomeHeroVM.listener?.onScheduleSelected(show.dayOfTheYear, ScheduleFeedRepo.getEpisodesForDay(show.dayOfTheYear).indexOf(show))
                            } else showMetadata(buildState())
                        }
                    })
                    bindHeroSlide(slide)
                }
                Startup.HeroType.TRACKS_THEME_1 -> provider["$index", Tracks1VM::class.java].apply {
                    setActions(object : Tracks1VM.Actions {
                        // Every action shows the same metadata.
                        override fun onAction(action: ItemAction) = showMetadata(buildState())
                    })
                    bindHeroSlide(slide)
                }
                Startup.HeroType.VIDEO_THEME_1 -> provider["$index", Video1VM::class.java].apply {
                    setListener(object : Video1VM.Video1Listener {
                        override fun onSlideOpen(heroSlide: Startup.Station.Feature.HeroSlide) {
                            // Passes the slide title, no subtitle, linkUrl or else url as the
                            // third argument, and true for autoplay.
                            this@HomeHeroVM.listener?.openPlayer(heroSlide.title, null, heroSlide.linkUrl ?: heroSlide.url, true)
                        }
                    })
                    setSlide(slide)
                }
                Startup.HeroType.WEBLINK_THEME_1 -> provider["$index", WebLink1VM::class.java].apply {
                    setListener(object : WebLink1VM.WebLink1Listener {
                        // The action is ignored; the child's openLink supplies the url and title.
                        override fun onAction(action: ItemAction) = openLink { url, title -> this@HomeHeroVM.listener?.openLink(url, title) }
                    })
                    setSlide(slide)
                }
                null -> null
            }
        }
    }

    /**
     * Always sends an empty action list with the metadata.
     */
    private fun showMetadata(info: HeroInfo) {
        listener?.onHeroMetadata(info, emptyList())
    }

    /** An option of a hero's options row, or its more button. */
    private fun onOption(option: HeroOption, slide: Startup.Station.Feature.HeroSlide?) {
        // With no listener nothing is read or sent.
        val listener = listener ?: return
        // Read once per option; a null track leaves title and artist null, or empty where orEmpty
        // applies.
        val track = TracksFeedRepo.getCurrentNowPlaying()
        when (option) {
            // A missing share template becomes empty text, and a missing share url an empty
            // string.
            HeroOption.SHARE -> listener.shareTask(
                ShareText.build(
                    strings.share_track_text.orEmpty(), track?.title, track?.artist, StartupRepo.station()?.name,
                    StartupRepo.appName(), StartupRepo.currentShareUrl().orEmpty()
                )
            )
            // Only the first record-message URL is used; none means no call.
            HeroOption.RECORD_MESSAGE -> StartupRepo.getRecordMessageUrls()?.firstOrNull()?.let(listener::openUrl)
            // The first link of type WEB, if any.
            HeroOption.OPEN_WEBSITE -> track?.links?.firstOrNull { it.type == com.renvolia.templateapp.core.tracks.TrackType.LinkType.WEB }?.url
                ?.let(listener::openUrl)
            HeroOption.CALL_US -> StartupRepo.getTelephone()?.let { listener.showTelephone(Telephone(it)) }
            HeroOption.EMAIL_US -> StartupRepo.getEmail()?.let { listener.composeEmail(Email(it)) }
            HeroOption.TEXT_US -> StartupRepo.getSms()?.let { listener.onSmsTelephone(Telephone(it)) }
            // Keeps digits only, so "+12 345-678" becomes "12345678" after the prefix.
            HeroOption.WHATS_APP -> StartupRepo.getWhatsApp()?.let { listener.openUrl("https://wa.me/" + it.filter(Char::isDigit)) }
            // These three all show the current track's image, title and artist with the slide's
            // url.
            HeroOption.MORE, HeroOption.MORE_INFO, HeroOption.LIKE ->
                showMetadata(HeroInfo(track?.imageUrl, slide?.url, null, track?.title.orEmpty(), track?.artist.orEmpty()))
        }
    }
}
