// Stand-in for the media player engine, which can't run here: it keeps what is playing, its
// state and position, and tells the listeners; it plays no sound.
package player

import androidx.core.os.bundleOf

object MediaPlayer : Player {

    private val listeners = mutableListOf<PlayerListener>()
    private var current: PlayableItem? = null
    private var prepared: PlayableItem? = null
    private var state = Player.State.STOPPED
    private var positionMs = 0L
    private var durationMs = 0L

    override fun getCurrentService(): PlayableItem? = current

    override fun getCurrentSource(): PlayerSource? = current?.let { PlayerSource(it.sourceType) }

    override fun getState(): Player.State = state

    override fun getProgress(): Int = if (durationMs > 0) (positionMs * 100 / durationMs).toInt() else 0

    override fun getDurationMs(): Long = durationMs

    override fun getPositionMs(): Long = positionMs

    /** Plays the item from its start. */
    override fun play(item: PlayableItem) {
        current = item
        prepared = null
        positionMs = 0
        durationMs = item.durationMs
        each {
            onItemChanged(item)
            onServiceChanged(item)
            onServiceUpdated(item)
            onSourceChanged(PlayerSource(item.sourceType))
        }
        setState(Player.State.PLAYING)
    }

    override fun prepare(item: PlayableItem) {
        prepared = item
    }

    override fun pause() {
        if (current != null) setState(Player.State.PAUSED)
    }

    override fun stop() {
        current = null
        positionMs = 0
        durationMs = 0
        setState(Player.State.STOPPED)
    }

    override fun seek(positionMs: Long) {
        val item = current ?: return
        this.positionMs = positionMs.coerceIn(0, durationMs)
        val event = PlayerEvent(item.sourceType, PlayerEvent.Type.PROGRESS, bundleOf("progress" to progress))
        each {
            onPlayerEvent(event)
            playerEventReceived(event)
        }
    }

    /** Resumes the current item, or plays the prepared one. */
    fun resume() {
        val item = prepared
        if (item != null) play(item) else if (current != null) setState(Player.State.PLAYING)
    }

    private fun setState(state: Player.State) {
        this.state = state
        each {
            onStateChanged(PlayerStateEvent(state))
            onServiceStateChanged(state)
        }
    }

    private inline fun each(call: PlayerListener.() -> Unit) = listeners.toList().forEach(call)

    override fun addListener(listener: PlayerListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    override fun removeListener(listener: PlayerListener) {
        listeners.remove(listener)
    }
}
