/*
 * Shows the currently scheduled show from ScheduleFeedRepo in a hero slide. bindHeroSlide stores
 * the slide and seeds the state from getCurrentShow. It then observes both the current episode and
 * its progress, and onCleared stops both observers. Each episode update rewrites every field
 * through updateState. buildState turns the current LiveData values into a HeroInfo snapshot.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.hero.schedule1

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.schedule.getTime
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import actions.ItemAction as HeroAction
import theme.ThemeColor
import hero.ViewModelBase

class Schedule1VM : hero.BaseViewModel<Schedule1VM.Actions>() {

    interface Actions : ViewModelBase.BaseActions<Schedule1VM> {
        fun onAction(action: HeroAction)
    }

    lateinit var strings: Languages.Language.Strings

    lateinit var style: Styles.Style

    lateinit var primaryColor: ThemeColor

    lateinit var heroIconColor: theme.HeroIconColor

    private var heroSlide: Startup.Station.Feature.HeroSlide? = null

    val onAir: MutableLiveData<String> = MutableLiveData()

    val title: MutableLiveData<String> = MutableLiveData()

    val time: MutableLiveData<String> = MutableLiveData()

    val image: MutableLiveData<String> = MutableLiveData()

    val url: MutableLiveData<String> = MutableLiveData()

    val visible: MutableLiveData<Boolean> = MutableLiveData()

    val progress: MutableLiveData<Int> = MutableLiveData()

    /**
     * A null episode hides the hero and clears its texts. Any non-null episode shows it and fills
     * every field.
     */
    private fun updateState(episode: Episode?) {
        val heroUrl = heroSlide?.url
        if (episode != null) {
            visible.value = true
            // strings must be assigned before the first non-null episode arrives.
            onAir.value = strings.schedule_programme_onair
            title.value = episode.episodeTitle
            time.value = getTime(episode)
            image.value = episode.widescreenImage
            // While an episode is shown, the slide url goes to url and the episode's widescreen
            // image goes to image.
            url.value = heroUrl
        } else {
            visible.value = false
            title.value = ""
            time.value = ""
            // In the hidden case the slide url moves to image and url becomes null, so the two
            // fields swap roles.
            image.value = heroSlide?.url
            url.value = null
        }
    }

    private val episodeObserver = Observer<Episode?> {
        updateState(it)
    }

    private val progressObserver = Observer<Int> {
        progress.value = it
    }

    /**
     * progress is always null here, whatever the progress LiveData holds. Unset title or time
     * becomes "".
     */
    override fun buildState(): metadata.HeroInfo {
        return metadata.HeroInfo(
            image = image.value,
            url = url.value,
            progress = null,
            title = title.value.orEmpty(),
            subtitle = time.value.orEmpty()
        )
    }

    fun bindHeroSlide(heroSlide: Startup.Station.Feature.HeroSlide) {
        this.heroSlide = heroSlide
        // Seeding first means the view does not depend on the observer delivering an initial
        // value.
        updateState(ScheduleFeedRepo.getCurrentShow())
        ScheduleFeedRepo.startObservingCurrentEpisode(episodeObserver)
        ScheduleFeedRepo.startObservingCurrentEpisodeProgress(progressObserver)
    }

    override fun onCleared() {
        super.onCleared()
        ScheduleFeedRepo.stopObservingCurrentEpisode(episodeObserver)
        ScheduleFeedRepo.stopObservingCurrentEpisodeProgress(progressObserver)
    }

    fun onMoreInfo() {
        getActions()?.onAction(HeroAction.MORE_INFO)
    }

    fun onMore() {
        getActions()?.onAction(HeroAction.MORE)
    }

}
