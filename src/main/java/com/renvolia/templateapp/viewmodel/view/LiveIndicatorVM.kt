/*
 * Tracks whether the player's source is on demand and starts the current station when the view
 * asks for it. Set player before calling registerListener, which reads the current source and then
 * subscribes, so onSourceChanged keeps isOnDemand up to date until onCleared unsubscribes.
 */
package com.renvolia.templateapp.viewmodel.view

import androidx.lifecycle.MutableLiveData
import base.BaseVM
import com.renvolia.templateapp.core.languages.Languages
import player.Player as AudioPlayer
import player.PlayableItem as Playable
import player.PlayerListener
import player.PlayerSource
import player.SourceType
import startup.StartupRepo
import theme.ThemeColor

/**
 * Live Indicator View Model
 */
class LiveIndicatorVM : BaseVM<LiveIndicatorVM.Listener>(), PlayerListener {

    // Listener
    interface Listener : BaseVM.ViewListener<LiveIndicatorVM> {
        fun onPlay()
    }

    // Player
    lateinit var player: AudioPlayer

    // Strings
    lateinit var strings: Languages.Language.Strings

    // Text colour
    lateinit var primaryColor: ThemeColor

    // Live data
    val isOnDemand = MutableLiveData(false)

    fun registerListener() {
        // setValue must run on the main thread. Later updates in onSourceChanged use postValue,
        // which can be called from any thread.
        isOnDemand.value = player.currentSource?.type == SourceType.IP_OD
        player.addListener(this)
    }

    fun onPlayClicked() {
        // If there is no current station, nothing starts playing, but the listener is still told
        // about the play.
        StartupRepo.getCurrentStation()?.let { station ->
            station.play()
        }
        listener()?.onPlay()
    }

    override fun onEvent(event: Playable) {

    }

    override fun onSourceChanged(source: PlayerSource?) {
        isOnDemand.postValue(source?.type == SourceType.IP_OD)
    }

    override fun onCleared() {
        super.onCleared()
        player.removeListener(this)
    }

}
