package playlists

import androidx.lifecycle.ViewModel
import com.renvolia.templateapp.core.od.ODItem
import download.DownloadManager
import player.PlayableItem
import player.Player

/**
 * Plays an on-demand episode within its playlist.
 */
class PlaylistVM : ViewModel() {

    private var item: ODItem? = null
    private var playlist: List<ODItem> = emptyList()
    private var player: Player? = null
    private var downloadManager: DownloadManager? = null

    fun setItem(odItem: ODItem, playlist: List<ODItem>, player: Player, downloadManager: DownloadManager) {
        this.item = odItem
        this.playlist = playlist
        this.player = player
        this.downloadManager = downloadManager
    }

    /** An episode with audio can be downloaded. */
    fun isDownloadable(service: PlayableItem?): Boolean = (service as? ODItem)?.audioUrl.isNullOrEmpty() == false

    /** Plays the episode, or pauses it when it is the one playing. */
    fun onPrimaryAction() {
        val item = item ?: return
        val player = player ?: return
        if (player.currentService == item && player.state == Player.State.PLAYING) player.pause() else player.play(item)
    }
}
