/*
 * Holds one track row's layout type, track, source and position, all set together by bind, and
 * turns a chosen action into a callback carrying the track.
 */
package com.renvolia.templateapp.viewmodel.adapter.tracks

import base.BaseVM
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.NowPlaying
import com.renvolia.templateapp.core.tracks.TrackType
import player.PlayableItem
import views.HeroOption

/**
 * A track in a list: its title and artist, what it was played on, and its actions.
 */
class TrackItemVM : BaseVM<TrackItemVM.Callbacks>() {

    interface Callbacks : BaseVM.Callbacks<TrackItemVM> {
        fun onTrackAction(action: HeroOption, track: TrackType)
    }

    var track: NowPlaying? = null
        private set
    var playedOn: PlayableItem? = null
        private set
    var position: Int = 0
        private set
    var layoutType: Startup.LayoutType? = null
        private set

    fun bind(layoutType: Startup.LayoutType, track: NowPlaying, playedOn: PlayableItem, position: Int) {
        this.layoutType = layoutType
        this.track = track
        this.playedOn = playedOn
        this.position = position
    }

    fun onAction(action: HeroOption) {
        // Before bind, or with no callbacks set, the action is dropped; the NowPlaying goes out as
        // the TrackType the callback takes.
        track?.let { callbacks?.onTrackAction(action, it) }
    }
}
