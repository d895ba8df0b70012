/*
 * Shows the current now-playing track from TracksFeedRepo in a hero slide, along with whether that
 * track is a favourite. bindHeroSlide checks whether a favourites feature is configured and only
 * then observes favourites. It then seeds the now-playing state and observes it. trackType holds
 * the latest now-playing item and is shared by updateNowPlaying, the favourites observer and
 * toggleFavourite. onCleared stops both observers.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.hero.tracks1

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvolia.framework.lifecycle.AppLifecycleManager
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.tracks.NowPlaying
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import startup.StartupRepo
import colors.HeroColorResolver
import actions.ItemAction as HeroAction
import theme.ThemeColor
import favourites.Favourite
import favourites.FavouritesRepo as TracksFavourites
import hero.ViewModelBase

class Tracks1VM : hero.BaseViewModel<Tracks1VM.Actions>() {

    interface Actions : ViewModelBase.BaseActions<Tracks1VM> {
        fun onAction(action: HeroAction)
    }

    lateinit var strings: Languages.Language.Strings

    lateinit var style: Styles.Style

    lateinit var primaryColor: ThemeColor

    lateinit var heroIconColor: theme.HeroIconColor

    private var heroSlide: Startup.Station.Feature.HeroSlide? = null

    val title: MutableLiveData<String> = MutableLiveData()

    val artist: MutableLiveData<String> = MutableLiveData()

    val image: MutableLiveData<String> = MutableLiveData()

    val backgroundUrl: MutableLiveData<String> = MutableLiveData()

    val iconColor: MutableLiveData<Int> = MutableLiveData()

    val hasTrack: MutableLiveData<Boolean> = MutableLiveData()

    val visible: MutableLiveData<Boolean> = MutableLiveData()

    private fun updateNowPlaying(nowPlaying: NowPlaying?) {
        if (nowPlaying != null) {
            // Favourite is only refreshed for a real track, and a null track leaves the last value
            // in place.
            favourite.value = TracksFavourites.isFavourite(nowPlaying)
        }
        // Storing null here makes both the favourites observer and toggleFavourite do nothing
        // until a track arrives.
        trackType = nowPlaying
        // Only used when no track is playing. A null station leaves iconColor null.
        val stationId = StartupRepo.currentStation()?.stationId
        if (nowPlaying != null) {
            hasTrack.value = true
            title.value = nowPlaying.trackTitle
            artist.value = nowPlaying.trackArtist
            image.value = nowPlaying.trackImageUrl
            // A playing track takes its icon colour and background from the TRACK feature
            // configuration.
            iconColor.value = StartupRepo.featureColor(Startup.FeatureType.TRACK)
            backgroundUrl.value = StartupRepo.featureImage(Startup.FeatureType.TRACK)
            visible.value = true
        } else {
            hasTrack.value = false
            image.value = heroSlide?.url
            title.value = ""
            artist.value = ""
            // With no track, the background comes from the hero theme image and the slide url
            // becomes the foreground image.
            backgroundUrl.value = StartupRepo.heroImage(Startup.HeroType.TRACKS_THEME_1)
            iconColor.value = stationId?.let {
                HeroColorResolver(it, Startup.HeroType.TRACKS_THEME_1).resolve()
            }
            visible.value = false
        }
    }

    /**
     * url is filled from backgroundUrl, progress from iconColor and subtitle from artist, so the
     * snapshot fields differ from the LiveData names.
     */
    override fun buildState(): metadata.HeroInfo {
        return metadata.HeroInfo(
            image = image.value,
            url = backgroundUrl.value,
            progress = iconColor.value,
            title = title.value.orEmpty(),
            subtitle = artist.value.orEmpty()
        )
    }

    private val nowPlayingObserver = Observer<NowPlaying?> {
        updateNowPlaying(it)
    }

    /**
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Favourites
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */

    private var hasFavourites = false

    val favouritesAvailable: MutableLiveData<Boolean> = MutableLiveData()

    val favourite: MutableLiveData<Boolean> = MutableLiveData()

    private val favouritesObserver = Observer<List<Favourite>> {
        // The property is copied into a local so that the null check can smart-cast a var.
        val trackType = trackType
        if (trackType != null) {
            favourite.value =
                TracksFavourites.isFavourite(trackType)
        }
    }

    fun bindHeroSlide(heroSlide: Startup.Station.Feature.HeroSlide) {
        this.heroSlide = heroSlide
        // Favourites count as available when the FAVOURITES feature returns a non-empty list.
        hasFavourites =
            StartupRepo.favouritesFor(Startup.FeatureType.FAVOURITES).isNotEmpty()
        favouritesAvailable.value = hasFavourites
        if (hasFavourites) {
            // The observer is registered only when favourites are available, but onCleared stops
            // it in every case.
            TracksFavourites.startObservingFavourites(favouritesObserver)
        }
        // The state is seeded before observing, so the view is filled even before the first update
        // arrives.
        updateNowPlaying(TracksFeedRepo.getCurrentNowPlaying())
        TracksFeedRepo.startObservingCurrentNowPlaying(nowPlayingObserver)
    }

    override fun onCleared() {
        super.onCleared()
        TracksFavourites.stopObservingFavourites(
            favouritesObserver
        )
        TracksFeedRepo.stopObservingCurrentNowPlaying(
            nowPlayingObserver
        )
    }

    fun onMore() {
        getActions()?.onAction(HeroAction.MORE)
    }

    fun toggleFavourite() {
        // This needs both a current activity and a current track, and does nothing if either is
        // missing.
        AppLifecycleManager.getCurrentActivity()?.let { activity ->
            trackType?.let { trackType ->
                TracksFavourites.toggleFavourite(
                    activity,
                    trackType,
                    {
                        // Revert the optimistic toggle when the change failed
                        if (!it) {
                            // A failed change flips the shown value, so true becomes false. A null
                            // value stays null.
                            favourite.value = favourite.value?.not()
                        }
                    }
                )
            }
        }
    }

    /**
     * This holds the latest now-playing item, which the favourites checks and the toggle use.
     */
    private var trackType: TrackType? = null

}
