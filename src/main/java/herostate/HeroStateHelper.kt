/*
 * Derives the hero state from the shared MediaPlayer's state and source and the current
 * now-playing track, and publishes it through a LiveData. The first addObserver registers a player
 * listener and a now-playing observer; each of their callbacks recomputes the state. The
 * predicates at the end map a state to what the hero shows.
 */
package herostate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvolia.templateapp.core.tracks.NowPlaying
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import player.MediaPlayer
import player.PlayableItem
import player.Player
import player.PlayerListener
import player.PlayerStateEvent
import player.SourceType

/**
 * The hero state of the shared player, kept current while anyone observes it.
 */
object HeroStateHelper {

    private val state = MutableLiveData(HeroState.STATE_UNKNOWN)
    /**
     * Set on the first observer and never reset here, so the player listener and the track
     * observer stay registered after every observer has left.
     */
    private var watching = false

    private val playerListener = object : PlayerListener {
        override fun onItemChanged(item: PlayableItem) = update()
        override fun onStateChanged(event: PlayerStateEvent) = update()
    }
    private val trackObserver = Observer<NowPlaying?> { update() }

    fun currentState(): HeroState {
        val item = MediaPlayer.getCurrentService()
        val playerState = MediaPlayer.getState()
        // Buffering counts as playing, so a buffering live stream with a track on air gives
        // STATE_ONE.
        val playing = playerState == Player.State.PLAYING || playerState == Player.State.BUFFERING
        return when {
            // An error wins over any source: an on-demand item that fails gives STATE_FOUR, not
            // STATE_SIX.
            playerState == Player.State.ERROR -> HeroState.STATE_FOUR
            // No item is treated like live: stopped gives STATE_TWO, playing with a now-playing
            // track gives STATE_ONE, and playing without one gives STATE_THREE.
            item == null || item.sourceType == SourceType.LIVE ->
                if (!playing) HeroState.STATE_TWO
                else if (TracksFeedRepo.getCurrentNowPlaying() != null) HeroState.STATE_ONE
                else HeroState.STATE_THREE
            playing -> HeroState.STATE_FIVE
            else -> HeroState.STATE_SIX
        }
    }

    fun getCurrentState() = currentState()
    fun currentHeroState() = currentState()
    fun current() = currentState()
    fun state() = currentState()

    fun addObserver(observer: Observer<HeroState>) {
        if (!watching) {
            watching = true
            MediaPlayer.addListener(playerListener)
            TracksFeedRepo.startObservingCurrentNowPlaying(trackObserver)
        }
        // Refreshing before observing hands the new observer the current value rather than an old
        // one.
        update()
        state.observeForever(observer)
    }

    fun removeObserver(observer: Observer<HeroState>) = state.removeObserver(observer)

    fun observe(observer: Observer<HeroState>) = addObserver(observer)
    fun unobserve(observer: Observer<HeroState>) = removeObserver(observer)
    fun startObserving(observer: Observer<HeroState>) = addObserver(observer)
    fun stopObserving(observer: Observer<HeroState>) = removeObserver(observer)

    private fun update() {
        // The value is set only on a change, so observers hear each state once; setValue needs the
        // main thread.
        currentState().let { if (it != state.value) state.value = it }
    }

    fun isPlaying(state: HeroState) = state == HeroState.STATE_ONE || state == HeroState.STATE_THREE || state == HeroState.STATE_FIVE
    /**
     * Reads the player again, so the answer depends on the moment of the call, not only on the
     * state passed in.
     */
    fun isBuffering(state: HeroState) = isPlaying(state) && MediaPlayer.getState() == Player.State.BUFFERING
    fun isOnDemand(state: HeroState) = state == HeroState.STATE_FIVE || state == HeroState.STATE_SIX
    fun isError(state: HeroState) = state == HeroState.STATE_FOUR
    /** An on-demand item is held but not playing. */
    fun isPaidService(state: HeroState) = state == HeroState.STATE_SIX
    fun isTuned(state: HeroState) = state == HeroState.STATE_ONE || state == HeroState.STATE_THREE
    fun usesNowPlaying(state: HeroState) = state == HeroState.STATE_ONE || state == HeroState.STATE_TWO
    fun usesSchedule(state: HeroState) = state == HeroState.STATE_THREE
    fun showsStrap(state: HeroState) = state == HeroState.STATE_ONE || state == HeroState.STATE_THREE
    fun isLikeable(state: HeroState) = state == HeroState.STATE_ONE
    fun hasDetails(state: HeroState) = state == HeroState.STATE_THREE || isOnDemand(state)
    fun hasCredits(state: HeroState) = state == HeroState.STATE_ONE
}
