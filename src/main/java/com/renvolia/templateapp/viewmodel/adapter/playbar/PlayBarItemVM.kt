package com.renvolia.templateapp.viewmodel.adapter.playbar

import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import playbaritems.PlayBarItem

/**
 * An item of the play bar's carousel: the item's title, and the track on air or the station as
 * its subtitle.
 */
class PlayBarItemVM(val item: PlayBarItem?) {

    val title: String?
        get() = item?.playable?.title

    val subtitle: String?
        get() = if (item?.type == PlayBarItem.Type.NOW_PLAYING && item.playable is Startup.Station) {
            TracksFeedRepo.getCurrentNowPlaying()?.let { listOfNotNull(it.title, it.artist).joinToString(" - ") }
        } else {
            null
        }
}
