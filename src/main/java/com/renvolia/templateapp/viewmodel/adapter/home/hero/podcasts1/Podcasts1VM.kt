/*
 * Mirrors whatever the player is currently playing into LiveData for a hero slide, and falls back
 * to the slide's own image when nothing recognised is playing. bindHeroSlide stores the slide,
 * computes the state once, and then registers a service listener and a player listener. onCleared
 * unregisters both. A service change re-reads the player's progress and rebuilds the state.
 * Progress events only update progress when they come from on-demand playback. lastService keeps
 * the title and images from being rewritten while the same item keeps playing.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.hero.podcasts1

import androidx.lifecycle.MutableLiveData
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import player.Player
import player.PlayerEvent
import player.PlayerListener
import player.SourceType as PlayerSource
import player.PlayableItem as Service
import player.PlayerListener as ServiceListener
import player.Player.State as ServiceState
import startup.StartupRepo
import actions.ItemAction as HeroAction
import theme.ThemeColor
import hero.ViewModelBase

class Podcasts1VM : hero.BaseViewModel<Podcasts1VM.Actions>() {

    interface Actions : ViewModelBase.BaseActions<Podcasts1VM> {
        fun onAction(action: HeroAction)
    }

    lateinit var strings: Languages.Language.Strings

    lateinit var style: Styles.Style

    lateinit var primaryColor: ThemeColor

    lateinit var player: Player

    private var heroSlide: Startup.Station.Feature.HeroSlide? = null

    private var lastService: Service? = null

    val title: MutableLiveData<String> = MutableLiveData()

    val image: MutableLiveData<String> = MutableLiveData()

    val thumbnail: MutableLiveData<String> = MutableLiveData()

    val hasContent: MutableLiveData<Boolean> = MutableLiveData()

    val visible: MutableLiveData<Boolean> = MutableLiveData()

    val progress: MutableLiveData<Int> = MutableLiveData()

    private val playerListener: PlayerListener = object : PlayerListener {
        override fun playerEventReceived(evt: PlayerEvent) {
            when {
                // Events from any other source land in this empty branch, so progress only follows
                // on-demand playback. Event types other than PROGRESS match no branch and are
                // ignored.
                evt.source != PlayerSource.IP_OD -> {}
                evt.type == PlayerEvent.Type.PROGRESS -> {
                    // Missing extras or a missing "progress" key both yield 0.
                    progress.value = evt.extras?.getInt("progress", 0) ?: 0
                }
            }
        }
    }

    private fun updateState() {
        val currentService = player.currentService
        when (currentService) {
            is ODItem -> {
                val odEpisode = currentService
                hasContent.value = true
                visible.value = true
                // When the item is unchanged, only the flags are set again, and the title and
                // images are kept as they were.
                if (odEpisode != lastService) {
                    title.value = odEpisode.title
                    image.value = odEpisode.imageUrl
                    thumbnail.value = odEpisode.feed.thumbnailImageUrl
                }
            }
            is Episode -> {
                val episode = currentService
                hasContent.value = true
                visible.value = true
                if (episode != lastService) {
                    title.value = episode.title
                    // The square image is preferred, and the widescreen image is used only when
                    // the square one is null.
                    image.value = episode.squareImage ?: episode.widescreenImage
                    thumbnail.value = StartupRepo.featureImage(Startup.FeatureType.SCHEDULE)
                }
            }
            else -> {
                // Reached for a null service or any unrecognised type: the hero is hidden and
                // shows the slide's url as its image.
                hasContent.value = false
                visible.value = false
                title.value = ""
                image.value = heroSlide?.url
                thumbnail.value = null
            }
        }
        // This is stored after every branch, including the fallback. After an empty period
        // lastService is null, so the next item always rewrites its title and images.
        lastService = currentService
    }

    private var serviceListener: ServiceListener = object : ServiceListener {
        override fun onServiceStateChanged(state: ServiceState) {}
        override fun onServiceChanged(service: Service) {
            // Progress is seeded from the player before the state is rebuilt, so a new item does
            // not keep the previous item's progress.
            progress.value = player.progress
            updateState()
        }
    }

    /**
     * player must be assigned before this call. The state is computed before the listeners are
     * added, so the LiveData has values even if no event ever arrives.
     */
    fun bindHeroSlide(heroSlide: Startup.Station.Feature.HeroSlide) {
        this.heroSlide = heroSlide
        updateState()
        player.addServiceListener(serviceListener)
        player.addPlayerListener(playerListener)
    }

    override fun onCleared() {
        super.onCleared()
        // This removes the same listener instances that bindHeroSlide added.
        player.removeServiceListener(serviceListener)
        player.removePlayerListener(playerListener)
    }

    fun onMoreInfo() {
        // When getActions returns null, the tap does nothing.
        getActions()?.onAction(HeroAction.MORE_INFO)
    }

    fun onMore() {
        getActions()?.onAction(HeroAction.MORE)
    }

}
