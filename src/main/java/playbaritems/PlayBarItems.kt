package playbaritems

import androidx.lifecycle.MutableLiveData
import com.renvolia.templateapp.core.startup.Startup
import player.MediaPlayer
import player.PlayableItem
import player.PlayerListener
import startup.StartupRepo

/** An item of the play bar: the one now playing, a station, or an on-demand item played before. */
class PlayBarItem(val type: Type, val playable: PlayableItem?) {
    enum class Type { NOW_PLAYING, STATION, ON_DEMAND }
}

/**
 * The play bar's items: the configuration's stations, then the on-demand items the player has
 * played; previous and next are the neighbours of the one playing.
 */
object PlayBarRepo {

    private val items = MutableLiveData<List<PlayBarItem>>(emptyList())
    private val played = mutableListOf<PlayableItem>()

    private val playerListener = object : PlayerListener {
        override fun onServiceChanged(service: PlayableItem) = update()
    }

    fun items(): MutableLiveData<List<PlayBarItem>> = items

    /** Keeps the items in step with the player. */
    fun start() {
        MediaPlayer.addListener(playerListener)
        update()
    }

    fun stop() = MediaPlayer.removeListener(playerListener)

    fun previous(): PlayBarItem? = neighbour(-1)

    fun next(): PlayBarItem? = neighbour(1)

    private fun neighbour(step: Int): PlayBarItem? {
        val list = items.value.orEmpty()
        val index = list.indexOfFirst { it.type == PlayBarItem.Type.NOW_PLAYING }
        return if (index < 0) null else list.getOrNull(index + step)
    }

    private fun update() {
        val current = MediaPlayer.currentService
        if (current != null && current !is Startup.Station && current !in played) played += current
        items.value = (StartupRepo.getStations() + played).map {
            PlayBarItem(
                when {
                    it == current -> PlayBarItem.Type.NOW_PLAYING
                    it is Startup.Station -> PlayBarItem.Type.STATION
                    else -> PlayBarItem.Type.ON_DEMAND
                }, it
            )
        }
    }
}
