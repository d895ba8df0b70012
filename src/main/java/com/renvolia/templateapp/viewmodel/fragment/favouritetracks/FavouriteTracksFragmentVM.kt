/*
 * Backs the favourite-tracks screen. initialize picks the favourites feature, reports it to the
 * navigator, snapshots every saved favourite into a Store and attaches the view. The shared
 * listener turns track callbacks into view calls and builds share text from StartupRepo data. It
 * also keeps the latest Disposer, which onDetach releases.
 */
package com.renvolia.templateapp.viewmodel.fragment.favouritetracks

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.tracks.TrackType
import metadata.HeroAction
import metadata.HeroInfo
import contact.ShareTask
import featurenavigation.Navigator
import share.ShareText
import startup.StartupRepo
import listeners.TrackListener
import disposable.Disposer
import favourites.Favourite as FavouriteTrack
import favourites.FavouritesRepo as FavouriteTracksRepo
import fragmentviewmodel.BaseViewModel
import fragmentviewmodel.Store

class FavouriteTracksFragmentVM : BaseViewModel<FavouriteTracksFragmentVM.FavouriteTracksView>() {

    /**
     * Holds only the most recent Disposer handed over through the listener; onDetach disposes and
     * clears it, so a second detach does nothing.
     */
    private var disposable: Disposer? = null

    interface FavouriteTracksView : BaseViewModel.View<FavouriteTracksFragmentVM> {
        fun showMetadata(metadata: HeroInfo, actions: List<HeroAction>)
        fun shareTrack(shareTask: ShareTask)
    }

    var feature: Startup.Station.Feature? = null
        private set

    var tracks: Store<List<FavouriteTrack>>? = null
        private set

    override fun onDetach() {
        super.onDetach()
        disposable?.dispose()
        disposable = null
    }

    fun initialize(navigator: Navigator?) {
        // first() throws when StartupRepo reports no favourites feature, so this screen needs one
        // to be configured.
        val favouritesFeature = StartupRepo.features(Startup.FeatureType.FAVOURITES).first()
        // With a null navigator no destination is opened, but feature and tracks are still set.
        navigator?.open(Navigator.Destination.FAVOURITE_TRACKS, favouritesFeature)
        feature = favouritesFeature
        // The Store is filled once from FavouriteTracksRepo.all(); this class never refreshes it
        // afterwards.
        tracks = Store<List<FavouriteTrack>>().apply {
            set(FavouriteTracksRepo.all())
        }
        view?.attachTo(this)
    }

    override fun onCleared() {
        super.onCleared()
    }

    val listener = object : TrackListener {
        override fun onMetadata(metadata: HeroInfo, actions: List<HeroAction>) {
            view?.showMetadata(metadata, actions)
        }

        override fun onShareTrack(track: TrackType) {
            val shareUrl = StartupRepo.currentShareUrl()
            // A missing share text or share URL falls back to an empty string; strings is
            // lateinit, so it must be assigned before a share or this access throws.
            view?.shareTrack(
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

        override fun onDisposable(disposer: Disposer) {
            this@FavouriteTracksFragmentVM.disposable = disposer
        }
    }

    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
}
