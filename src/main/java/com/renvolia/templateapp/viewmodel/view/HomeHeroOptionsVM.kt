/*
 * Builds the action buttons shown on the home hero for the now-playing track, and handles taps on
 * them. Call setHeroSlide first: it stores the slide and, when a favourites feature station
 * exists, subscribes to favourites changes so favouriteLiveData follows the current track.
 * updateOptions then reads the now-playing track and picks each option from the startup contact
 * details, the track's links, the on-demand state and the hero state. It publishes a primary list
 * and an overflow list on optionsLiveData. LIKE taps toggle the favourite here; other taps go to
 * the view listener, and onCleared removes the favourites observer.
 */
package com.renvolia.templateapp.viewmodel.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import base.BaseVM
import com.renvolia.framework.lifecycle.AppLifecycleManager
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import favourites.Favourite
import favourites.FavouritesRepo
import hero.HeroSlideHelper
import herostate.HeroState
import herostate.HeroStateHelper
import startup.StartupRepo
import theme.ThemeColor as IconColor
import theme.ThemeColor
import views.HeroOption
import views.HeroOptionListener
import views.HeroOptions

/**
 * Home Hero Options View Model
 */
class HomeHeroOptionsVM : BaseVM<HomeHeroOptionsVM.Listener>(), HeroOptionListener {

    // Listener
    interface Listener : BaseVM.ViewListener<HomeHeroOptionsVM> {
        fun onOptionSelected(
            option: HeroOption,
            heroSlide: Startup.Station.Feature.HeroSlide?
        )
    }

    /**
     * LIKE never reaches the listener. It needs both a current activity and a track stored by
     * updateOptions, and otherwise the tap does nothing. Every other option is passed on with the
     * slide the caller supplied.
     */
    override fun onOptionSelected(
        option: HeroOption,
        heroSlide: Startup.Station.Feature.HeroSlide?
    ) {
        if (option == HeroOption.LIKE) {
            AppLifecycleManager.getCurrentActivity()?.let { activity ->
                currentTrack?.let { nowPlaying ->
                    FavouritesRepo.toggleFavourite(
                        activity,
                        nowPlaying
                    ) { isFavourite ->
                        // Revert the optimistic like state when toggling failed
                        if (!isFavourite) favouriteLiveData.value =
                            favouriteLiveData.value?.not()
                    }
                }
            }
        } else {
            listener()?.onOptionSelected(option, heroSlide)
        }
    }

    // Style
    lateinit var style: Styles.Style

    // Text colour
    lateinit var primaryColor: ThemeColor

    // Hero icon colour
    lateinit var heroIconColor: IconColor

    // Strings
    lateinit var strings: Languages.Language.Strings

    // Station feature
    var heroSlide: Startup.Station.Feature.HeroSlide? = null
        private set
    private var currentTrack: TrackType? = null
    private var hasFavourites: Boolean = false

    // Live data
    val optionsLiveData = MutableLiveData<HeroOptions>()
    val favouriteLiveData = MutableLiveData<Boolean>()

    fun setHeroSlide(heroSlide: Startup.Station.Feature.HeroSlide) {
        this.heroSlide = heroSlide
        // hasFavourites is only computed here, and updateOptions uses it to decide whether LIKE is
        // shown. If updateOptions runs before setHeroSlide, LIKE stays hidden.
        hasFavourites = StartupRepo.getFeatureStations(Startup.FeatureType.FAVOURITES).isNotEmpty()
        if (hasFavourites) {
            FavouritesRepo.addObserver(favouritesObserver)
        }
    }

    /**
     * The observer ignores the list it receives and asks FavouritesRepo again about currentTrack.
     * It changes nothing until updateOptions has stored a track.
     */
    private val favouritesObserver =
        Observer<List<Favourite>> { updateFavourite(this) }

    private fun updateFavourite(optionsVM: HomeHeroOptionsVM) {
        optionsVM.currentTrack?.let { track ->
            optionsVM.favouriteLiveData.value = FavouritesRepo.isFavourite(track)
        }
    }

    /**
     * Returns true only when there is a current track and at least one of its links has the given
     * type. A null track or null links give false.
     */
    private fun hasLink(linkType: TrackType.LinkType): Boolean =
        (currentTrack?.links?.any { it.type == linkType }) == true

    fun updateOptions(heroState: HeroState) {

        // When nothing is playing, favouriteLiveData keeps its old value, but currentTrack becomes
        // null, so every hasLink check below returns false.
        val nowPlaying = TracksFeedRepo.currentNowPlaying
        nowPlaying?.let { nowPlaying ->
            favouriteLiveData.value = FavouritesRepo.isFavourite(nowPlaying)
        }
        currentTrack = nowPlaying

        val isOnDemand: Boolean =
            HeroSlideHelper.isOnDemand(heroSlide, nowPlaying)

        // Email, call and text are shown whenever the station has a non-empty contact value.
        // Otherwise they appear only for an on-demand track that carries a matching link. Web has
        // no station-level fallback.
        val showEmail = if (StartupRepo.getEmail()
                ?.isNotEmpty() == true
        ) true else isOnDemand && hasLink(TrackType.LinkType.EMAIL)

        val showCall = if (StartupRepo.getTelephone()
                ?.isNotEmpty() == true
        ) true else isOnDemand && hasLink(TrackType.LinkType.TEL)

        val showText = if (StartupRepo.getSms()
                ?.isNotEmpty() == true
        ) true else isOnDemand && hasLink(TrackType.LinkType.SMS)

        val showWeb = isOnDemand && hasLink(TrackType.LinkType.WEB)

        val showRecord = StartupRepo.getRecordMessageUrls()?.isNotEmpty() == true

        val canLike = HeroStateHelper.isLikeable(heroState)
        val hasDetails = HeroStateHelper.hasDetails(heroState)
        val hasCredits = HeroStateHelper.hasCredits(heroState)

        // LIKE needs the favourites feature, a likeable hero state and a track that is not on
        // demand.
        val showLike = hasFavourites && canLike && !isOnDemand

        val showWhatsApp = StartupRepo.getWhatsApp()?.isNotEmpty() == true

        val options = mutableListOf<HeroOption>()
        val moreOptions = mutableListOf<HeroOption>()
        // The order of these adds sets the button order that the split below works on.
        if (!isOnDemand) options.add(HeroOption.SHARE)
        if (showLike) options.add(HeroOption.LIKE)
        if (showRecord) options.add(HeroOption.RECORD_MESSAGE)
        if (showWeb) options.add(HeroOption.OPEN_WEBSITE)
        if (showCall) options.add(HeroOption.CALL_US)
        if (showEmail) options.add(HeroOption.EMAIL_US)
        if (showText) options.add(HeroOption.TEXT_US)
        if (showWhatsApp) options.add(HeroOption.WHATS_APP)
        // With more than three options, moreOptions gets everything from index 3 on and MORE takes
        // its place in options.
        if (options.size > 3) {
            options.add(HeroOption.MORE)
            // MORE is added before slicing so that the end index size - 1 leaves it out. For
            // example, [SHARE, LIKE, CALL_US, EMAIL_US, TEXT_US] plus MORE has size 6, so EMAIL_US
            // and TEXT_US move to moreOptions and options becomes [SHARE, LIKE, CALL_US, MORE].
            moreOptions.addAll(options.subList(3, options.size - 1))
            options.subList(3, options.size - 1).clear()
        }
        // Added after the split, so MORE_INFO is never in moreOptions and does not count toward
        // the three.
        if (hasDetails || hasCredits) options.add(HeroOption.MORE_INFO)

        // moreOptions stays empty when three or fewer options were picked.
        optionsLiveData.value = HeroOptions(options, moreOptions)

    }

    override fun onCleared() {
        super.onCleared()
        FavouritesRepo.removeObserver(favouritesObserver)
    }

    companion object

}
