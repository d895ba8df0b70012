/*
 * Wraps a TrackItemVM child for one track in a content belt and relays its track actions upward.
 * bindTrack passes the layout type, now-playing track, playable item and index to the child, then
 * registers this view model as the child's callbacks. Any action the child reports through
 * onTrackAction is forwarded unchanged to this view model's own callbacks, and is dropped when
 * none are set.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.contentbelt.items.tracks

import views.HeroOption as ActionType
import base.BaseVM
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.NowPlaying
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.viewmodel.adapter.tracks.TrackItemVM
import common.ChildViewModelLazy as ChildVMLazy
import player.PlayableItem

class ContentBeltTrackItemVM : BaseVM<ContentBeltTrackItemVM.Callbacks>(), TrackItemVM.Callbacks {

    interface Callbacks : BaseVM.Callbacks<ContentBeltTrackItemVM> {
        fun onTrackAction(action: ActionType, track: TrackType)
    }

    ///////////////////////////////////////////////////////////////////////////
    // VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    lateinit var strings: Languages.Language.Strings
    val trackItemVm by ChildVMLazy(
        this,
        TrackItemVM::class
    )

    ///////////////////////////////////////////////////////////////////////////
    // TRACK ITEM ACTION CALLBACK
    ///////////////////////////////////////////////////////////////////////////

    override fun onTrackAction(
        action: ActionType,
        track: TrackType
    ) {
        // The action and track pass through exactly as received; nothing is filtered or mapped
        // here.
        callbacks?.onTrackAction(action, track)
    }

    ///////////////////////////////////////////////////////////////////////////
    // BIND
    ///////////////////////////////////////////////////////////////////////////

    fun bindTrack(
        theme: Startup.LayoutType,
        track: NowPlaying,
        playableItem: PlayableItem,
        index: Int
    ) {
        // The belt index is passed as the child's position argument, so index 0 becomes position
        // 0.
        trackItemVm.bind(
            theme,
            track,
            playableItem,
            position = index
        )

        // set the callback for the track item controls
        trackItemVm.callbacks = this
    }

    ///////////////////////////////////////////////////////////////////////////
    // LIVE DATA
    ///////////////////////////////////////////////////////////////////////////

    override fun onCleared() {
        // Only defers to BaseVM; this class registers no observers of its own that would need
        // removing.
        super.onCleared()
    }

} ///////// END ContentBeltTrackItemVM //////////
