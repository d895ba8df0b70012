/*
 * Builds the view state of a now-playing hero item as a set of LiveData fields. bindSlide records
 * the slide, applies the current hero state at once, then registers observers on the hero state,
 * the player config, episode progress, the player and, if a favourites feature exists, the
 * favourites list; onCleared unregisters them. Every state or service change runs through
 * applyHeroState, which reads the current episode, the now-playing track and the player's service
 * and recomputes titles, images, background, icon colour and control flags. The last received
 * HeroState is cached so that config and service updates can reapply it, and buildViewState
 * snapshots the result as a HeroInfo.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.hero.nowplaying1

import android.os.BaseBundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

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

import metadata.HeroInfo

import player.Player
import com.renvolia.templateapp.core.startup.Startup.Station as PlayerConfig
import player.PlayerEvent
import player.PlayerListener
import player.PlayableItem as Service
import player.SourceType as ServiceType

import startup.StartupRepo


import actions.ItemAction as Destination

import theme.ThemeColor as HeroIconColor
import theme.ThemeColor as PrimaryColor

import favourites.Favourite
import favourites.FavouritesRepo as FavouritesManager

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
    /**
     * Now-playing track read in applyHeroState; favourite lookups and toggles do nothing while it
     * is null.
     */
    private var currentTrackType: TrackType? = null
    /**
     * Set in bindSlide from whether any favourites feature is configured; it gates the favourites
     * observer and feeds canPlay.
     */
    private var hasFavourites = false
    /**
     * Only heroStateObserver writes this, so it stays unknown until the first delivery, and
     * reapplying an unknown state changes nothing.
     */
    private var heroState: HeroState = HeroState.STATE_UNKNOWN

    val hasSubtitle = MutableLiveData<Boolean>()
    val titleText = MutableLiveData<String>()
    val badgeType = MutableLiveData<Int>()
    val hasTitle = MutableLiveData<Boolean>()
    val canPlay = MutableLiveData<Boolean>()
    val isTrackFavourite = MutableLiveData<Boolean>()
    val isPaused = MutableLiveData<Boolean>()
    val iconColor = MutableLiveData<Int>()
    val backgroundUrl = MutableLiveData<String>()
    val imageUrl = MutableLiveData<String>()
    val isPlayEnabled = MutableLiveData<Boolean>()
    val isFavourite = MutableLiveData<Boolean>()
    val showProgress = MutableLiveData<Boolean>()
    val playbackProgress = MutableLiveData<Int>()
    val titleLabel = MutableLiveData<String>()
    val showControls = MutableLiveData<Boolean>()
    val isLive = MutableLiveData<Boolean>()
    val pendingProgress = MutableLiveData<Int>()
    val subtitleText = MutableLiveData<String>()

    interface NavigationListener: BaseVM.Listener<NowPlaying1VM> {
        fun onNavigate(destination: Destination)
    }

    fun bindSlide(slide: Startup.Station.Feature.HeroSlide) {
        this.heroSlide = slide
        // The current state is applied without being stored in heroState, so the fields are filled
        // before any observer fires.
        applyHeroState(HeroStateHelper.getCurrentState())
        HeroStateHelper.startObserving(heroStateObserver)
        StartupRepo.startObservingPlayerConfig(refreshObserver)
        ScheduleFeedRepo.startObservingCurrentEpisodeProgress(episodeProgressObserver)
        player.addEventListener(playerEventListener)
        player.addListener(playerListener)
        // The applyHeroState call above runs before this line, so canPlay from that first pass
        // uses the earlier hasFavourites value, which is false on a first bind.
        hasFavourites = StartupRepo.getFeatures(FeatureType.FAVOURITES).isNotEmpty()
        if (hasFavourites) {
            FavouritesManager.startObserving(favouritesObserver)
        }
    }

    private val heroStateObserver = Observer<HeroState> { newState ->
        heroState = newState
        applyHeroState(newState)
    }

    /**
     * Any player config change reruns applyHeroState with the cached state, because images and
     * colours are read from StartupRepo.
     */
    private val refreshObserver = Observer<PlayerConfig> {
        applyHeroState(heroState)
    }

    /**
     * Episode progress is only stored here; applyHeroState does not read pendingProgress.
     */
    private val episodeProgressObserver = Observer<Int> { progress ->
        pendingProgress.value = progress
    }

    private val playerEventListener = object : PlayerListener {
        override fun playerEventReceived(evt: PlayerEvent) {
            // Only PROGRESS events for the IP_OD service type update playbackProgress. A missing
            // bundle or key gives 0.
            if (evt.getServiceType() != ServiceType.IP_OD || evt.getEventType() != PlayerEvent.EventType.PROGRESS) return
            val bundle: BaseBundle? = evt.getData()
            playbackProgress.value = bundle?.getInt("progress", 0) ?: 0
        }
    }

    private val playerListener = object : PlayerListener {
        override fun onServiceUpdated(update: Service?) {
            // On a service change, progress is read straight from the player and the hero is
            // reapplied, because titles, images and colours depend on the current service.
            playbackProgress.value = player.getProgress()
            applyHeroState(heroState)
        }

        override fun onServiceInfoUpdated(info: Service?) {
        }
    }

    private val favouritesObserver = Observer<List<Favourite>> {
        // Rechecks the current track's favourite flag whenever the list changes; nothing happens
        // if no track has been seen yet.
        currentTrackType?.let { isTrackFavourite.value = FavouritesManager.isFavourite(it) }
    }

    fun onMoreInfoClicked() {
        getListener()?.onNavigate(Destination.MORE_INFO)
    }

    fun onMoreClicked() {
        getListener()?.onNavigate(Destination.MORE)
    }

    fun onFavouriteClicked() {
        // Needs both a current activity and a current track, or the click does nothing. The
        // callback flips isTrackFavourite only when added is false, and a null value stays null.
        AppLifecycleManager.getCurrentActivity()?.let { activity ->
            currentTrackType?.let { trackType ->
                FavouritesManager.toggleFavourite(
                    activity, trackType
                ) { added ->
                    if (!added) isTrackFavourite.value = (
                        isTrackFavourite.value?.not()
                    )
                }
            }
        }
    }

    /**
     * A null title or subtitle becomes an empty string; the image, background and colour are
     * passed on even when null.
     */
    override fun buildViewState(): HeroInfo {
        return HeroInfo(
            imageUrl.value,
            backgroundUrl.value,
            iconColor.value,
            titleText.value.orEmpty(),
            subtitleText.value.orEmpty(),
        )
    }

    private fun applyHeroState(state: HeroState) {
        // An unknown state leaves every field as it was.
        if (state == HeroState.STATE_UNKNOWN) return

        // The branches below test isError first, then isPlaying, then isPaidService or the runtime
        // type of the current service.
        val isPlaying = HeroStateHelper.isPlaying(state)
        val isBuffering = HeroStateHelper.isBuffering(state)
        val isOnDemand = HeroStateHelper.isOnDemand(state)
        val isError = HeroStateHelper.isError(state)
        val isPaidService = HeroStateHelper.isPaidService(state)

        val currentEpisode = ScheduleFeedRepo.currentShow
        val npTrack = TracksFeedRepo.currentNowPlaying
        val currentService: Service? = player.getCurrentService()

        isFavourite.value = isPlaying
        // This reads currentNowPlaying again instead of reusing npTrack; both are the same repo
        // property read moments apart.
        currentTrackType = TracksFeedRepo.currentNowPlaying
        currentTrackType?.let { isTrackFavourite.value = FavouritesManager.isFavourite(it) }

        canPlay.value = isPlaying && hasFavourites && isBuffering
        isLive.value = isOnDemand || isPaidService
        // Paused is true for exactly STATE_TWO, STATE_FIVE and STATE_SIX.
        isPaused.value = state == HeroState.STATE_TWO || state == HeroState.STATE_FIVE || state == HeroState.STATE_SIX
        badgeType.value = if (isPlaying) 1 else 2
        showControls.value = !isError
        // Example: playing, not on demand and not buffering gives the on-air label; playing while
        // buffering and not on demand gives the now-playing label, as does every state that is not
        // playing.
        titleLabel.value = (
            if (isPlaying && (isOnDemand || !isBuffering)) strings.schedule_programme_onair
            else strings.schedule_programme_nowplaying
        )
        titleText.value = (
            when {
                // While playing, on-demand content takes its title from the current episode and
                // anything else from the now-playing track; when not playing, only a paid service
                // supplies a title.
                isPlaying -> if (isOnDemand) currentEpisode?.episodeTitle
                else npTrack?.trackTitle

                isPaidService -> player.getCurrentService()?.getTitle()
                else -> null
            }
        )
        hasTitle.value = !titleText.value.isNullOrEmpty()
        subtitleText.value = (
            when {
                // While playing on demand, the subtitle is the episode's time from getTime,
                // otherwise the track artist; when not playing there is no subtitle, even for a
                // paid service.
                isPlaying -> if (isOnDemand) currentEpisode?.let { getTime(it) }
                else npTrack?.trackArtist

                else -> null
            }
        )
        hasSubtitle.value = !subtitleText.value.isNullOrEmpty()

        // Update backgrounds and colours...
        var defaultImageUrl = heroSlide?.url
        // With no station loaded, stationId is null and defaultColour is null as well.
        val stationId = StartupRepo.getStation()?.stationId
        var defaultColour = stationId?.let {
            HeroColorLookup(it, HeroType.NOW_PLAYING_THEME_1).getColor()
        }
        imageUrl.value = (
            when {
                // An error shows the slide's own image; a state that is not playing and not a paid
                // service gives null.
                isError -> defaultImageUrl
                isPlaying -> if (isOnDemand) currentEpisode?.widescreenImage else npTrack?.trackImageUrl
                isPaidService -> player.getCurrentService()?.getImageUrl()
                else -> null
            }
        )
        backgroundUrl.value = (
            when {
                isError -> defaultImageUrl
                isPlaying -> if (isOnDemand) defaultImageUrl else StartupRepo.getFeatureImageUrl(FeatureType.TRACK)
                // When neither error nor playing applies, the background follows the service's
                // runtime type: an ODItem uses its feed thumbnail and an Episode uses the schedule
                // feature image.
                currentService is ODItem -> currentService.feed.thumbnailImageUrl
                currentService is Episode -> StartupRepo.getFeatureImageUrl(FeatureType.SCHEDULE)
                else -> null
            }
        )
        iconColor.value = (
            when {
                isError -> defaultColour
                isPlaying -> if (isOnDemand) defaultColour else StartupRepo.getFeatureColor(FeatureType.TRACK)
                // A feed colour needs the station, feature and feed ids; if any of them is missing
                // the colour is null.
                currentService is ODItem -> {
                    val featureId = currentService.feature.id
                    val programmeId = currentService.feed.id
                    if (stationId != null && featureId != null && programmeId != null) {
                        FeedColorLookup(
                            stationId,
                            featureId,
                            programmeId
                        ).getColor()
                    } else
                        null
                }

                currentService is Episode -> {
                    // Uses the first configured schedule feature; this branch reads the station id
                    // from StartupRepo again.
                    val scheduleFeature: Startup.Station.Feature? =
                        StartupRepo.getFeatures(FeatureType.SCHEDULE).firstOrNull()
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
        isPlayEnabled.value = (
            state != HeroState.STATE_ONE &&
                state != HeroState.STATE_THREE &&
                state != HeroState.STATE_FOUR
        )
        // Progress is shown for on-demand or paid-service states, while playbackProgress itself
        // comes from the player listeners.
        showProgress.value = isOnDemand || isPaidService
    }

    override fun onCleared() {
        super.onCleared()
        // Undoes each registration made in bindSlide, in the same order.
        HeroStateHelper.stopObserving(heroStateObserver)
        StartupRepo.stopObservingPlayerConfig(refreshObserver)
        ScheduleFeedRepo.stopObservingCurrentEpisodeProgress(episodeProgressObserver)
        player.removeEventListener(playerEventListener)
        player.removeListener(playerListener)
        FavouritesManager.stopObserving(favouritesObserver)
    }
}
