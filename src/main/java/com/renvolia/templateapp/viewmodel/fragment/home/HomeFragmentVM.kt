/*
 * Coordinates the home screen. initialize makes this class the listener of the hero child view
 * model, picks a background colour from the style and layout, opens the home destination, puts the
 * player controller in home mode, attaches the view and snapshots the home features. Hero
 * callbacks arrive through the Listener overrides, and item callbacks arrive through itemListener.
 * Both go either to the view, for actions such as dialing, email and sharing, or to the
 * NavigationHost, for in-app navigation.
 */
package com.renvolia.templateapp.viewmodel.fragment.home

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.social.SocialItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.youtube.YouTubeItem
import com.renvolia.templateapp.viewmodel.view.HomeHeroVM
import playercontrol.PlayerController
import social.SocialProfile
import playercontrol.HomeMode
import download.DownloadRequest
import metadata.HeroAction
import metadata.HeroInfo
import contact.Email
import contact.SearchRequest
import contact.ShareTask
import contact.Telephone
import featurenavigation.Navigator
import featurenavigation.NavigationHost
import share.ShareText
import navextra.Extra
import startup.StartupRepo
import common.ChildViewModelLazy as ViewModelLazy
import homeitems.ItemListener
import disposable.Disposer
import theme.ThemeColor
import features.HomeFeaturesRepo
import fragmentviewmodel.BaseViewModel
import fragmentviewmodel.Store

class HomeFragmentVM : BaseViewModel<HomeFragmentVM.HomeView>(),
    HomeHeroVM.Listener {

    interface HomeView : BaseViewModel.View<HomeFragmentVM> {
        fun openLink(link: String, title: String?)
        fun showMetadata(metadata: HeroInfo, actions: List<HeroAction>)
        fun shareTask(shareTask: ShareTask)
        fun download(downloadRequest: DownloadRequest)
        fun openUrl(url: String)
        fun dialTelephone(telephone: Telephone)
        fun textTelephone(telephone: Telephone)
        fun composeEmail(email: Email)
        fun emailContact(email: Email)
        fun showTelephone(telephone: Telephone)
        fun sendEmail(emailAddresses: Array<String>)
        fun smsTelephone(telephone: Telephone, text: String)
        fun openSearch(searchRequest: SearchRequest)
        fun openPlayer(heroTitle: String?, heroSubtitle: String?, heroImageUrl: String?, isAutoplayWithStream: Boolean)
    }

    /**
     * Set only in initialize; until then every host?. call in this class does nothing.
     */
    private var host: NavigationHost? = null
    private var layoutType: Startup.LayoutType? = null
    /**
     * Receives the latest Disposer from HomeItemListener.onDisposable through setDisposable and is
     * released in onDetach.
     */
    private var disposable: Disposer? = null

    /**
     * style must be assigned before initialize, which reads it to choose backgroundColor; strings
     * must be set before any track is shared.
     */
    lateinit var style: Styles.Style
    lateinit var primaryColor: ThemeColor
    lateinit var strings: Languages.Language.Strings

    val homeHero: HomeHeroVM by ViewModelLazy(this, HomeHeroVM::class)
    val playerController: PlayerController by ViewModelLazy(this, PlayerController::class)

    var backgroundColor: String? = null
        private set

    /**
     * This and the other Listener overrides are reached because initialize registers this class
     * with homeHero.setListener; most simply pass the call on to the view.
     */
    override fun onHeroMetadata(metadata: HeroInfo, actions: List<HeroAction>) {
        view?.showMetadata(metadata, actions)
    }

    var features: Store<List<Startup.Station.Feature>>? = null
        private set

    override fun onDetach() {
        super.onDetach()
        disposable?.dispose()
        disposable = null
    }

    override fun openLink(link: String, title: String?) {
        view?.openLink(link, title)
    }

    override fun shareTask(shareTask: ShareTask) {
        view?.shareTask(shareTask)
    }

    override fun download(downloadRequest: DownloadRequest) {
        view?.download(downloadRequest)
    }

    override fun openUrl(url: String) {
        view?.openUrl(url)
    }

    /**
     * When host is null the safe call skips its arguments too, so the feature lookup only runs
     * once host is set; first() then throws if no sleep-timer feature exists.
     */
    fun startSleepTimer() {
        host?.openFeature(
            Navigator.Destination.SLEEP_TIMER,
            StartupRepo.features(Startup.FeatureType.SLEEP_TIMER).first()
        )
    }

    /**
     * A single inner-class instance; it reads the outer view, host and strings at call time, so it
     * sees values assigned after construction.
     */
    val itemListener = HomeItemListener()

    inner class HomeItemListener : ItemListener {

        override fun onMetadata(metadata: HeroInfo, actions: List<HeroAction>) {
            view?.showMetadata(metadata, actions)
        }

        override fun onStationChange(station: Startup.Station, extra: Extra?) {
            host?.openItem(Navigator.Destination.STATION_CHANGE, item = station.stationId, extra = extra)
        }

        override fun onNews(item: NewsItem) {
            host?.openItem(Navigator.Destination.NEWS_ITEM_DETAIL, item.feature, item.feed, item)
        }

        override fun onFeed(channel: Startup.Station.Feed, feature: Startup.Station.Feature) {
            host?.openFeed(Navigator.Destination.ON_DEMAND, feature, channel)
        }

        override fun onEpisode(item: Episode) {
            // Unlike onScheduleSelected this uses first(), which throws without a schedule
            // feature, even when host is null. The index is the episode's position in its day's
            // list. For example, the third episode of day 120 becomes Pair(120, 2), and indexOf
            // gives -1 if the item is not in that list.
            val feature = StartupRepo.features(Startup.FeatureType.SCHEDULE).first()
            val episodesForDay = ScheduleFeedRepo.getEpisodesForDay(item.dayOfTheYear)
            host?.openItem(
                Navigator.Destination.SCHEDULE_DETAIL,
                feature,
                item = Pair(item.dayOfTheYear, episodesForDay.indexOf(item))
            )
        }

        // The elvis to Unit keeps these expression bodies returning Unit when host is null.
        override fun onLink(link: Startup.Station.Link, feature: Startup.Station.Feature) =
            host?.openItem(Navigator.Destination.WEB, feature, item = link) ?: Unit

        override fun onSocialItem(socialItem: SocialItem, feature: Startup.Station.Feature) =
            host?.openItem(Navigator.Destination.WEB, feature, null, socialItem) ?: Unit

        override fun onYouTubeItem(youTubeItem: YouTubeItem) {
            host?.openItem(
                Navigator.Destination.YOU_TUBE_ITEM_DETAIL,
                youTubeItem.feature,
                youTubeItem.feed,
                youTubeItem
            )
        }

        override fun onFeature(feature: Startup.Station.Feature) {
            host?.openFeature(feature = feature)
        }

        // Does nothing when host is null or host.socialLinks() returns null.
        override fun onSocialProfile(socialProfile: SocialProfile) {
            val url = socialProfile.url
            host?.socialLinks()?.openProfile(url)
        }

        // Goes through setDisposable, so only the newest disposer is kept for onDetach.
        override fun onDisposable(disposer: Disposer) {
            this@HomeFragmentVM.setDisposable(disposer)
        }

        override fun onUrl(url: String) {
            view?.openUrl(url)
        }

        override fun onDial(telephone: Telephone) {
            view?.dialTelephone(telephone)
        }

        override fun onText(telephone: Telephone) {
            view?.textTelephone(telephone)
        }

        override fun onEmail(email: Email) {
            view?.emailContact(email)
        }

        override fun onShareTrack(track: TrackType) {
            val shareUrl = StartupRepo.currentShareUrl()
            view?.shareTask(
                ShareText.build(
                    strings.share_track_text ?: "",
                    track.title,
                    track.artist,
                    StartupRepo.station()?.name,
                    StartupRepo.appName(),
                    shareUrl ?: ""
                )
            )
        }
    }

    /**
     * No search screen opens when StartupRepo has no query.
     */
    override fun onSearch() {
        val req = StartupRepo.searchQuery()
        if (req != null) {
            view?.openSearch(SearchRequest(req))
        }
    }

    /**
     * A missing SMS text is sent as an empty string rather than skipping the message.
     */
    override fun onSmsTelephone(telephone: Telephone) {
        view?.smsTelephone(telephone, StartupRepo.smsText() ?: "")
    }

    override fun showTelephone(telephone: Telephone) {
        view?.showTelephone(telephone)
    }

    override fun onOnDemand(odItem: ODItem) {
        host?.openItem(Navigator.Destination.ON_DEMAND, odItem.feature, odItem.feed, odItem)
    }

    override fun composeEmail(email: Email) {
        view?.composeEmail(email)
    }

    /**
     * firstOrNull makes this a no-op when no schedule feature exists; the pair is (day of the
     * year, index within that day).
     */
    override fun onScheduleSelected(dayOfTheYear: Int, episodeIndex: Int) {
        StartupRepo.features(Startup.FeatureType.SCHEDULE).firstOrNull()?.let {
            val position = Pair(dayOfTheYear, episodeIndex)
            host?.openItem(Navigator.Destination.SCHEDULE_DETAIL, it, item = position)
        }
    }

    override fun onSendEmail() {
        view?.sendEmail(StartupRepo.emailAddresses())
    }

    override fun openPlayer(
        heroTitle: String?,
        heroSubtitle: String?,
        heroImageUrl: String?,
        isAutoplayWithStream: Boolean
    ) {
        view?.openPlayer(heroTitle, heroSubtitle, heroImageUrl, isAutoplayWithStream)
    }

    fun initialize(layoutType: Startup.LayoutType?, host: NavigationHost) {
        this.layoutType = layoutType
        this.host = host
        // The listener is set before load, so any callback from loading already has somewhere to
        // go.
        homeHero.setListener(this)
        homeHero.load(Startup.FeatureType.HOME)
        // Light styles use the card background for theme two and three layouts
        backgroundColor = if (style.type == Styles.StyleType.LIGHT) {
            if (layoutType == Startup.LayoutType.THEME_TWO || layoutType == Startup.LayoutType.THEME_THREE)
                style.cardThemeBackgroundColor
            else
                style.primaryBackgroundColor
        } else {
            // Every non-LIGHT style lands here whatever the layout. A LIGHT style with a null
            // layout, or any layout other than THEME_TWO and THEME_THREE, takes the
            // primaryBackgroundColor branch above, while LIGHT with THEME_THREE gives
            // cardThemeBackgroundColor.
            style.primaryBackgroundColor
        }
        // host here is the non-null parameter, so the home destination is opened on every
        // initialize.
        host.open(
            Navigator.Destination.HOME,
            StartupRepo.homeFeature()
        )
        playerController.setMode(HomeMode)
        // The view is attached before features is assigned, so on a first initialize features is
        // still null at attach time.
        view?.attachTo(this)
        // A one-time snapshot of HomeFeaturesRepo.all(); calling initialize again replaces it with
        // a new Store.
        features = Store<List<Startup.Station.Feature>>().apply {
            set(HomeFeaturesRepo.all())
        }
    }

    /**
     * Overwrites any earlier disposer; only the one stored last is disposed in onDetach.
     */
    fun setDisposable(disposer: Disposer) {
        this.disposable = disposer
    }

}
