/*
 * Holds the article, playlist and playback context that setup supplies; until setup runs, item is
 * null, so isPlaying is false and togglePlayback does nothing.
 */
package audioplayer

import com.renvolia.templateapp.core.news.NewsItem
import playback.PlaybackContext
import player.MediaPlayer
import player.Player

/** Plays an article's audio on the media player, and pauses it. */
class AudioPlayerVM {

    var item: NewsItem? = null
        private set
    var playlist: List<NewsItem> = emptyList()
        private set
    var playbackContext: PlaybackContext? = null
        private set

    fun setup(item: NewsItem, playlist: List<NewsItem>, playbackContext: PlaybackContext) {
        this.item = item
        this.playlist = playlist
        this.playbackContext = playbackContext
    }

    /**
     * Counts as playing only when the player's current service is this same article object, not an
     * equal one, and its state is PLAYING.
     */
    fun isPlaying() = item != null && MediaPlayer.currentService === item && MediaPlayer.state == Player.State.PLAYING

    fun togglePlayback() = if (isPlaying()) MediaPlayer.pause() else item?.open()
}
