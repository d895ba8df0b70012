package playback

import com.renvolia.templateapp.core.od.ODItem
import player.Player

class ODPlaybackHelper {

    /** Queues the episode on the player, unless the player already holds one of the playlist. */
    fun prepare(item: ODItem, playlist: List<ODItem>, player: Player) {
        if (player.currentService !in playlist) player.prepare(item)
    }
}
