/*
 * Drives a home hero card that shows either a schedule slide, a plain slide, or what is playing
 * now, chosen from the current hero state. It publishes texts, image URLs, hero keys and
 * visibility flags as LiveData for the view to observe. strings and player must be assigned first,
 * and then setHeroSlide must be called. setHeroSlide stores the slide, wires the child options
 * view model, renders once, and registers with the player, the hero state helper, player events
 * and episode progress. Every trigger ends in updateUi, and onCleared removes the same four
 * registrations.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.hero.nowplaying2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import base.BaseViewModel
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.schedule.getTime
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import com.renvolia.templateapp.viewmodel.view.HomeHeroOptionsVM
import metadata.HeroInfo
import player.PlayerListener
import player.PlayerEvent
import player.PlayableItem
import player.PlayerStateEvent
import player.Player
import startup.StartupRepo
import common.ChildViewModelLazy
import herostate.HeroState
import herostate.HeroStateHelper
import herokey.FeatureHeroKey
import herokey.ScheduleHeroKey
import herokey.StationHeroKey
import theme.ThemeColor as PrimaryColor
import views.HeroOption
import host.Host
import player.MediaPlayer as Playback

/**
 * Implements HomeHeroOptionsVM.Listener so that option picks made in the child view model come
 * back here and are passed on to the host callback.
 */
class NowPlaying2VM : BaseViewModel<NowPlaying2VM.HeroCallback>(), HomeHeroOptionsVM.Listener {

    interface HeroCallback : Host.Callback<NowPlaying2VM> {
        fun onOptionSelected(option: HeroOption, heroSlide: Startup.Station.Feature.HeroSlide?)
    }

    /**
     * Read by updateUi to build scheduleText, so it must be assigned before setHeroSlide triggers
     * the first render, or the lateinit access throws.
     */
    lateinit var strings: Languages.Language.Strings

    lateinit var style: Styles.Style

    lateinit var primaryColor: PrimaryColor

    private var heroSlide: Startup.Station.Feature.HeroSlide? = null

    /**
     * Must be assigned before setHeroSlide, which adds playerListener to it; onCleared removes the
     * listener again.
     */
    lateinit var player: Player

    /**
     * Only heroStateObserver stores a value here. Until it does, updates from the player and from
     * episode progress render with STATE_UNKNOWN, which updateUi ignores.
     */
    private var heroState = HeroState.STATE_UNKNOWN

    /**
     * Created lazily as a child view model; every render ends by passing the hero state to it
     * through updateOptions.
     */
    val homeHeroOptionsVM: HomeHeroOptionsVM by ChildViewModelLazy(this, HomeHeroOptionsVM::class)

    private val isNowPlayingVisible = MutableLiveData<Boolean>()
    private val isScheduleVisible = MutableLiveData<Boolean>()
    private val isHeroActive = MutableLiveData<Boolean>()
    private val isShowingHero = MutableLiveData<Boolean>()

    private val scheduleText = MutableLiveData<String>()

    private val titleText = MutableLiveData<String>()
    private val descriptionText = MutableLiveData<String>()
    private val episodeTitleText = MutableLiveData<String>()
    private val timeText = MutableLiveData<String>()

    private val imageUrl = MutableLiveData<String>()
    private val imageUrlFallback = MutableLiveData<String>()
    private val widescreenImage = MutableLiveData<String>()
    private val slideUrl = MutableLiveData<String>()

    private val heroImageUrl = MutableLiveData<String>()
    private val heroUrl = MutableLiveData<String>()
    private val heroKey = MutableLiveData<Int>()
    /**
     * Rebuilt on each non-unknown render from the LiveData values set just before it; stays null
     * until then, and getHeroInfo then falls back to the superclass.
     */
    private var heroInfo: HeroInfo? = null
    private val isArtworkEnabled = MutableLiveData<Boolean>()

    private val positionValue = MutableLiveData<Int>()

    /**
     * Stores the state before rendering so that later player and progress events reuse the same
     * state.
     */
    private val heroStateObserver = Observer<HeroState> { heroState ->
        this.heroState = heroState
        updateUi(heroState)
    }

    private val playerObserver = Observer<PlayerEvent> {
        updateUi(heroState)
    }

    /**
     * Only item changes trigger a re-render; player state changes are ignored.
     */
    private val playerListener = object : PlayerListener {
        override fun onItemChanged(item: PlayableItem) {
            updateUi(heroState)
        }

        override fun onStateChanged(event: PlayerStateEvent) {}
    }

    /**
     * Progress is forwarded only while the state uses now playing; otherwise positionValue keeps
     * its last value.
     */
    private val positionObserver = Observer<Int> {
        if (HeroStateHelper.usesNowPlaying(heroState)) {
            positionValue.value = it
        }
    }

    /**
     * Reads the current show and track from the feed repos, then fills the LiveData for one of
     * three layouts. After that it sets the flags shared by all layouts and refreshes the options.
     * It returns without changes for STATE_UNKNOWN.
     */
    private fun updateUi(heroState: HeroState) {
        if (heroState == HeroState.STATE_UNKNOWN) return

        val isUsingNowPlaying = HeroStateHelper.usesNowPlaying(heroState)
        val isUsingSchedule = HeroStateHelper.usesSchedule(heroState)
        val shouldShowStrap = HeroStateHelper.showsStrap(heroState)

        val currentShow = ScheduleFeedRepo.getCurrentShow()
        val currentNowPlaying = TracksFeedRepo.getCurrentNowPlaying()

        // The episode title appears only when the state shows the strap and a show exists;
        // timeText is set from the show in every case and is null when there is no show.
        episodeTitleText.value = if (shouldShowStrap && currentShow != null) currentShow.episodeTitle else null
        timeText.value = currentShow?.getTime()

        val stationId = StartupRepo.getStation()?.stationId

        when (heroState) {
            // In the schedule layout, the image comes from the current show's widescreen image and
            // the link from the slide URL. Title and description are blanked, and heroInfo copies
            // the values just set, so the assignment order matters.
            HeroState.STATE_THREE -> {
                isNowPlayingVisible.value = false
                isScheduleVisible.value = true
                isHeroActive.value = true

                val url = heroSlide?.url
                widescreenImage.value = currentShow?.widescreenImage
                slideUrl.value = url ?: ""

                heroImageUrl.value = currentShow?.widescreenImage
                heroUrl.value = url ?: ""
                // With no station there is no key at all, rather than a partial one.
                heroKey.value =
                    if (stationId == null) null else StationHeroKey(
                        stationId,
                        Startup.HeroType.NOW_PLAYING_THEME_2
                    ).key()
                isArtworkEnabled.value = true

                titleText.value = ""
                descriptionText.value = ""

                heroInfo = HeroInfo(
                    widescreenImage.value,
                    slideUrl.value,
                    null,
                    episodeTitleText.value ?: "",
                    timeText.value ?: ""
                )
            }

            // In the plain slide layout, heroImageUrl and heroUrl both take the slide URL.
            // widescreenImage and slideUrl are not touched and keep earlier values. Artwork is
            // disabled and heroInfo is empty.
            HeroState.STATE_FOUR -> {
                isNowPlayingVisible.value = false
                isScheduleVisible.value = false
                isHeroActive.value = false

                val slideUrl = heroSlide?.url

                heroImageUrl.value = heroSlide?.url
                isArtworkEnabled.value = false
                heroUrl.value = slideUrl ?: ""
                heroKey.value =
                    if (stationId == null) null else StationHeroKey(
                        stationId,
                        Startup.HeroType.NOW_PLAYING_THEME_2
                    ).key()

                titleText.value = ""
                descriptionText.value = ""

                heroInfo = HeroInfo(
                    null,
                    null,
                    null,
                    "",
                    ""
                )
            }

            else -> {
                // Every other state uses the now-playing layout.
                isNowPlayingVisible.value = true
                isScheduleVisible.value = false
                isHeroActive.value = false

                // Track metadata comes from the tracks feed, and the TRACK feature image serves as
                // the fallback image and the hero URL.
                if (isUsingNowPlaying) {
                    val trackFeatureImageUrl =
                        StartupRepo.getFeatureImageUrl(Startup.FeatureType.TRACK)
                    imageUrl.value = currentNowPlaying?.trackImageUrl
                    imageUrlFallback.value = trackFeatureImageUrl ?: ""
                    heroImageUrl.value = currentNowPlaying?.trackImageUrl
                    heroUrl.value = trackFeatureImageUrl ?: ""
                    heroKey.value = StartupRepo.getFeatureKey(Startup.FeatureType.TRACK)
                    isArtworkEnabled.value = true
                    titleText.value = currentNowPlaying?.trackTitle
                    descriptionText.value = currentNowPlaying?.trackArtist
                } else {
                    // Fall back to whatever the player is currently serving
                    val nowPlaying = Playback.getCurrentService()
                    // For on-demand items, the key needs the station, feature and feed ids all
                    // present; any missing id makes it null.
                    if (nowPlaying is ODItem) {
                        imageUrl.value = nowPlaying.imageUrl ?: ""
                        imageUrlFallback.value = nowPlaying.feed.thumbnailImageUrl
                        heroImageUrl.value = nowPlaying.imageUrl ?: ""
                        heroUrl.value = nowPlaying.feed.thumbnailImageUrl
                        val featureId = nowPlaying.feature.id
                        val feedId = nowPlaying.feed.id
                        heroKey.value =
                            if (stationId == null || featureId == null || feedId == null) null
                            else FeatureHeroKey(
                                stationId,
                                featureId,
                                feedId
                            ).key()
                        isArtworkEnabled.value = true
                        titleText.value = nowPlaying.title
                        descriptionText.value = nowPlaying.description
                    } else if (nowPlaying is Episode) {
                        // For episodes, the fallback image and hero URL come from the SCHEDULE
                        // feature. The key uses the first SCHEDULE feature and the station read
                        // again from StartupRepo.
                        imageUrl.value = nowPlaying.imageUrl ?: ""
                        imageUrlFallback.value = StartupRepo.getFeatureImageUrl(Startup.FeatureType.SCHEDULE)
                        heroImageUrl.value = nowPlaying.imageUrl ?: ""
                        heroUrl.value = StartupRepo.getFeatureImageUrl(Startup.FeatureType.SCHEDULE)
                        val features = StartupRepo.getFeatures(Startup.FeatureType.SCHEDULE)
                        val scheduleFeatureId = features.firstOrNull()?.id
                        heroKey.value = if (scheduleFeatureId == null) null
                        else StartupRepo.getStation()?.stationId?.let {
                            ScheduleHeroKey(
                                it,
                                scheduleFeatureId
                            ).key()
                        }
                        isArtworkEnabled.value = true
                        titleText.value = nowPlaying.title
                        descriptionText.value = nowPlaying.description

                    }
                }

                // Built from the LiveData values just set, with null title or description turned
                // into an empty string.
                heroInfo = HeroInfo(
                    imageUrl.value,
                    imageUrlFallback.value,
                    null,
                    titleText.value ?: "",
                    descriptionText.value ?: ""
                )
            }
        }

        // The when gives true for TWO, FOUR and SIX, and the negation flips it. For example,
        // STATE_FOUR gives true, so isShowingHero is false, while STATE_THREE and any other state
        // give true.
        isShowingHero.value = !when (heroState) {
            HeroState.STATE_TWO -> true
            HeroState.STATE_THREE -> false
            HeroState.STATE_FOUR -> true
            HeroState.STATE_SIX -> true
            else -> false
        }

        // The on-air text is used only when the state uses now playing without the schedule; every
        // other combination gets the now-playing text.
        scheduleText.value =
            if (isUsingNowPlaying && !isUsingSchedule) strings.schedule_programme_onair else strings.schedule_programme_nowplaying

        // Runs after all LiveData are updated, so the options follow the same state as the card.
        homeHeroOptionsVM.updateOptions(heroState)

    }

    /**
     * Passes the pick to the host callback; when context() is null the pick is dropped.
     */
    override fun onOptionSelected(option: HeroOption, heroSlide: Startup.Station.Feature.HeroSlide?) {
        context()?.onOptionSelected(option, heroSlide)
    }

    /**
     * Entry point that must follow assignment of strings and player. It renders with
     * HeroStateHelper.currentState() before registering any observer, so the first frame does not
     * wait for an event.
     */
    fun setHeroSlide(heroSlide: Startup.Station.Feature.HeroSlide) {
        this.heroSlide = heroSlide

        homeHeroOptionsVM.setListener(this)

        homeHeroOptionsVM.setHeroSlide(heroSlide)

        updateUi(HeroStateHelper.currentState())

        player.addListener(playerListener)
        HeroStateHelper.addObserver(heroStateObserver)

        StartupRepo.addPlayerEventObserver(playerObserver)

        ScheduleFeedRepo.startObservingCurrentEpisodeProgress(positionObserver)

    }

    /**
     * Returns the info built by the last render, or the superclass value before any render.
     */
    override fun getHeroInfo(): HeroInfo? {
        return heroInfo
            ?: super.getHeroInfo()
    }

    /**
     * Exposes isArtworkEnabled; it turns false only when STATE_FOUR is rendered.
     */
    fun getFavouriteLiveData() = isArtworkEnabled

    /**
     * Null when the chosen branch lacks the ids it needs.
     */
    fun getKeyLiveData() = heroKey

    fun getHeroUrlLiveData() = heroUrl

    fun getHeroImageUrlLiveData() = heroImageUrl

    /**
     * Undoes each registration made in setHeroSlide; player must still be assigned here.
     */
    override fun onCleared() {
        super.onCleared()

        HeroStateHelper.removeObserver(heroStateObserver)

        StartupRepo.removePlayerEventObserver(playerObserver)

        ScheduleFeedRepo.stopObservingCurrentEpisodeProgress(positionObserver)

        player.removeListener(playerListener)

    }

    /**
     * Fallback image: the track or schedule feature image, or the on-demand feed thumbnail.
     */
    fun getTrackArtLiveData() = imageUrlFallback

    fun getImageLiveData() = imageUrl

    /**
     * True only for the now-playing layout.
     */
    fun getShowingLiveData() = isNowPlayingVisible

    fun getDescriptionLiveData() = descriptionText

    fun getTitleLiveData() = titleText

    /**
     * True only while STATE_THREE is rendered.
     */
    fun getScheduleActiveLiveData() = isHeroActive

    fun getSlideUrlLiveData() = slideUrl

    fun getWidescreenLiveData() = widescreenImage

    fun getScheduleVisibleLiveData() = isScheduleVisible

    /**
     * Updated only while the hero state uses now playing.
     */
    fun getPositionLiveData() = positionValue

    fun getEpisodeTitleLiveData() = episodeTitleText

    fun getTimeLiveData() = timeText

    /**
     * See the negated mapping in updateUi.
     */
    fun getShowingHeroLiveData() = isShowingHero

    fun getScheduleTextLiveData() = scheduleText


}
