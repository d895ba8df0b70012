package com.renvolia.templateapp.viewmodel.adapter.home.hero.nowplaying1

import android.os.BaseBundle

import androidx.lifecycle.d0_2
import androidx.lifecycle.e0_2

import base.BaseVM

import colors.FeatureColorLookup
import colors.FeedColorLookup
import colors.HeroColorLookup

import com.renvolia.framework.lifecycle.AppLifecycleManager
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.schedule.getTime
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.startup.Startup.FeatureType
import com.renvolia.templateapp.core.startup.Startup.HeroType
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.tracks.TracksFeedRepo

import hero.BaseHeroVM

import heroinfo.HeroInfo

import mediaplayer.Player
import mediaplayer.PlayerConfig
import mediaplayer.PlayerEvent
import mediaplayer.PlayerEventListener
import mediaplayer.PlayerListener
import mediaplayer.Service
import mediaplayer.ServiceInfo
import mediaplayer.ServiceType

import core.StartupRepo

import q20.n_2

import navigation.Destination

import theme.HeroIconColor
import theme.PrimaryColor

import favourites.Favourite
import favourites.FavouritesManager

import herostate.HeroState
import herostate.HeroStateHelper

class NowPlaying1VM(
    val strings: Languages.Language.Strings,
    val style: Styles.Style,
    val primaryColor: PrimaryColor,
    val heroIconColor: HeroIconColor,
    val player: Player,

    ) : BaseHeroVM<NowPlaying1VM.NavigationListener>()
{

    private var heroSlide: Startup.Station.Feature.HeroSlide? = null
    private var currentTrackType: TrackType? = null
    private var hasFavourites = false
    private var heroState: HeroState = HeroState.STATE_UNKNOWN

    val hasSubtitle = d0_2<Boolean>()
    val titleText = d0_2<String>()
    val badgeType = d0_2<Int>()
    val hasTitle = d0_2<Boolean>()
    val canPlay = d0_2<Boolean>()
    val isTrackFavourite = d0_2<Boolean>()
    val isPaused = d0_2<Boolean>()
    val iconColor = d0_2<Int>()
    val backgroundUrl = d0_2<String>()
    val imageUrl = d0_2<String>()
    val isPlayEnabled = d0_2<Boolean>()
    val isFavourite = d0_2<Boolean>()
    val showProgress = d0_2<Boolean>()
    val progress2 = d0_2<Int>()
    val titleLabel = d0_2<String>()
    val showControls = d0_2<Boolean>()
    val isLive = d0_2<Boolean>()
    val pendingProgress = d0_2<Int>()
    val subtitleText = d0_2<String>()

    interface NavigationListener: BaseVM.Listener<NowPlaying1VM> {
        fun onNavigate(destination: Destination)
    }

    /**
     * The current state is applied first so the fields are filled before any observer fires. Every
     * registration made here is undone only in onCleared. Favourites are observed only when the
     * station has a FAVOURITES feature.
     */
    fun bindSlide(slide: Startup.Station.Feature.HeroSlide) {
        this.heroSlide = slide
        applyHeroState(HeroStateHelper.getCurrentState())
        HeroStateHelper.startObserving(heroStateObserver)
        StartupRepo.startObservingPlayerConfig(refreshObserver)
        ScheduleFeedRepo.startObservingCurrentEpisodeProgress(episodeProgressObserver)
        player.addEventListener(playerEventListener)
        player.addListener(playerListener)
        hasFavourites = StartupRepo.getFeatures(FeatureType.FAVOURITES).isNotEmpty()
        if (hasFavourites) {
            FavouritesManager.startObserving(favouritesObserver)
        }
    }

    /**
     * This and the listeners below sit after bindSlide in the source but are initialised at
     * construction, so they exist before bindSlide registers them.
     */
    private val heroStateObserver = e0_2<HeroState> { newState ->
        heroState = newState
        applyHeroState(newState)
    }

    private val refreshObserver = e0_2<PlayerConfig> {
        applyHeroState(heroState)
    }

    private val episodeProgressObserver = e0_2<Int> { progress ->
        pendingProgress.o(progress)
    }

    private val playerEventListener = object : PlayerEventListener {
        override fun playerEventReceived(evt: PlayerEvent) {
            // Only PROGRESS events for the IP_OD service type update progress2. A missing bundle
            // or key gives 0.
            if (evt.getServiceType() != ServiceType.IP_OD || evt.getEventType() != PlayerEvent.EventType.PROGRESS) return
            val bundle: BaseBundle? = evt.getData()
            progress2.o(bundle?.getInt("progress", 0) ?: 0)
        }
    }

    private val playerListener = object : PlayerListener {
        override fun onServiceUpdated(update: Service?) {
            progress2.o(player.getProgress())
            applyHeroState(heroState)
        }

        override fun onServiceInfoUpdated(info: ServiceInfo?) {
        }
    }

    private val favouritesObserver = e0_2<List<Favourite>> {
        // Has no effect until applyHeroState has set currentTrackType.
        currentTrackType?.let { isTrackFavourite.o(FavouritesManager.isFavourite(it)) }
    }

    fun onMoreInfoClicked() {
        getListener()?.onNavigate(Destination.MORE_INFO)
    }

    fun onMoreClicked() {
        getListener()?.onNavigate(Destination.MORE)
    }

    fun onFavouriteClicked() {
        // Does nothing when there is no current activity or no track set by applyHeroState. The
        // flag is flipped here only when the callback reports false.
        AppLifecycleManager.getCurrentActivity()?.let { activity ->
            currentTrackType?.let { trackType ->
                FavouritesManager.toggleFavourite(
                    activity, trackType
                ) { added ->
                    if (!added) isTrackFavourite.o(
                        isTrackFavourite.e()?.not()
                    )
                }
            }
        }
    }

    /**
     * Title and subtitle become empty strings. The image, background and icon colour may still be
     * null.
     */
    override fun buildViewState(): HeroInfo {
        return HeroInfo(
            imageUrl.e(),
            backgroundUrl.e(),
            iconColor.e(),
            titleText.e().orEmpty(),
            subtitleText.e().orEmpty(),
        )
    }

    private fun applyHeroState(state: HeroState) {
        // STATE_UNKNOWN leaves every field as it was.
        if (state == HeroState.STATE_UNKNOWN) return

        val isPlaying = HeroStateHelper.isPlaying(state)
        val isBuffering = HeroStateHelper.isBuffering(state)
        val isOnDemand = HeroStateHelper.isOnDemand(state)
        val isError = HeroStateHelper.isError(state)
        val isPaidService = HeroStateHelper.isPaidService(state)

        // Repositories are read at call time, so these values refresh only when a state, config or
        // service change calls this method.
        val currentEpisode = ScheduleFeedRepo.currentShow
        val npTrack = TracksFeedRepo.currentNowPlaying
        // Held in a local val so the is-checks below can smart-cast it to ODItem or Episode.
        val paidService: Service? = player.getCurrentService()

        isFavourite.o(isPlaying)
        currentTrackType = TracksFeedRepo.currentNowPlaying
        currentTrackType?.let { isTrackFavourite.o(FavouritesManager.isFavourite(it)) }

        canPlay.o(isPlaying && hasFavourites && isBuffering)
        isLive.o(isOnDemand || isPaidService)
        isPaused.o(state == HeroState.STATE_TWO || state == HeroState.STATE_FIVE || state == HeroState.STATE_SIX)
        badgeType.o(if (isPlaying) 1 else 2)
        showControls.o(!isError)
        titleLabel.o(
            if (isPlaying && (isOnDemand || !isBuffering)) strings.schedule_programme_onair
            else strings.schedule_programme_nowplaying
        )
        titleText.o(
            when {
                isPlaying -> if (isOnDemand) currentEpisode?.episodeTitle
                else npTrack?.trackTitle

                isPaidService -> player.getCurrentService()?.getTitle()
                else -> null
            }
        )
        // Must follow titleText, because it reads the value just set. The same applies to
        // hasSubtitle.
        hasTitle.o(!titleText.e().isNullOrEmpty())
        subtitleText.o(
            when {
                isPlaying -> if (isOnDemand) currentEpisode?.let { getTime(it) }
                else npTrack?.trackArtist

                else -> null
            }
        )
        hasSubtitle.o(!subtitleText.e().isNullOrEmpty())

        // Update backgrounds and colours...
        var defaultImageUrl = heroSlide?.url
        val stationId = StartupRepo.getStation()?.stationId
        // With no station, defaultColour is null, so the error and on-demand branches yield no
        // colour.
        var defaultColour = stationId?.let {
            HeroColorLookup(it, HeroType.NOW_PLAYING_THEME_1).getColor()
        }
        imageUrl.o(
            when {
                // Error takes priority over playing. For a paid service the image comes from the
                // current service.
                isError -> defaultImageUrl
                isPlaying -> if (isOnDemand) currentEpisode?.widescreenImage else npTrack?.trackImageUrl
                isPaidService -> player.getCurrentService()?.getImageUrl()
                else -> null
            }
        )
        backgroundUrl.o(
            when {
                isError -> defaultImageUrl
                isPlaying -> if (isOnDemand) defaultImageUrl else StartupRepo.getFeatureImageUrl(FeatureType.TRACK)
                paidService is ODItem -> paidService.feed.thumbnailImageUrl
                paidService is Episode -> StartupRepo.getFeatureImageUrl(FeatureType.SCHEDULE)
                else -> null
            }
        )
        iconColor.o(
            when {
                isError -> defaultColour
                isPlaying -> if (isOnDemand) defaultColour else StartupRepo.getFeatureColor(FeatureType.TRACK)
                paidService is ODItem -> {
                    val episodeFeature = paidService.feature.id
                    val programmeId = paidService.feed.id
                    // A feed colour is looked up only when station, feature and feed ids are all
                    // present. Otherwise the colour is null.
                    if (stationId != null && episodeFeature != null && programmeId != null) {
                        FeedColorLookup(
                            stationId,
                            episodeFeature,
                            programmeId
                        ).getColor()
                    } else
                        null
                }

                paidService is Episode -> {
                    val scheduleFeature: Startup.Station.Feature? =
                        n_2.Y(StartupRepo.getFeatures(FeatureType.SCHEDULE))
                    val scheduleFeatureId = scheduleFeature?.id
                    val stationId = StartupRepo.getStation()?.stationId
                    if (scheduleFeatureId != null && stationId != null) {
                        FeatureColorLookup(
                            stationId,
                            scheduleFeatureId
                        ).getColor()
                    } else
                        null
                }

                else -> null
            }
        )

        // Progress...
        isPlayEnabled.o(
            state != HeroState.STATE_ONE &&
                state != HeroState.STATE_THREE &&
                state != HeroState.STATE_FOUR
        )
        // Uses the same condition as isLive.
        showProgress.o(isOnDemand || isPaidService)
    }

    override fun onCleared() {
        super.onCleared()
        HeroStateHelper.stopObserving(heroStateObserver)
        StartupRepo.stopObservingPlayerConfig(refreshObserver)
        ScheduleFeedRepo.stopObservingCurrentEpisodeProgress(episodeProgressObserver)
        player.removeEventListener(playerEventListener)
        player.removeListener(playerListener)
        FavouritesManager.stopObserving(favouritesObserver)
    }
}
