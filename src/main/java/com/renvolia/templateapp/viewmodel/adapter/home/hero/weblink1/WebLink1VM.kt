/*
 * Backs a web-link hero slide whose url and cache key are refreshed from the shared hero state.
 * setSlide stores the slide, applies the current state at once and then subscribes to
 * HeroStateHelper, so later changes pass through heroStateObserver into updateForState until
 * onCleared unsubscribes. The listener receives MORE_INFO actions, while links go to a
 * caller-supplied LinkCallback.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.hero.weblink1

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup

import links.LinkCallback

import startup.StartupRepo

import cache.HeroCacheKey

import actions.ItemAction

import base.BaseViewModel

import herostate.HeroState
import herostate.HeroStateHelper

class WebLink1VM : BaseViewModel<WebLink1VM.WebLink1Listener>() {

    interface WebLink1Listener : Listener<WebLink1VM> {
        fun onAction(action: ItemAction)
    }

    lateinit var strings: Languages.Language.Strings
    var heroSlide: Startup.Station.Feature.HeroSlide? = null
        private set
    var cacheId: Int? = null
        private set

    private var heroState = HeroState.STATE_UNKNOWN
    private val urlData = MutableLiveData<String?>()

    private val heroStateObserver = Observer<HeroState> { heroState ->
        this.heroState = heroState
        updateForState(heroState)
    }

    private fun updateForState(heroState: HeroState) {
        // While the state is unknown nothing is refreshed, so urlData and cacheId keep their
        // earlier values.
        if (heroState == HeroState.STATE_UNKNOWN) return
        urlData.value = heroSlide?.url
        val stationId = StartupRepo.currentStation()?.stationId
        // cacheId is only set when a current station exists, and it depends on the station and
        // hero type, not on the slide.
        if (stationId != null) cacheId = HeroCacheKey(stationId, Startup.HeroType.WEBLINK_THEME_1).compute()
    }

    fun openLink(callback: LinkCallback) {
        heroSlide?.linkUrl?.let { callback.onLink(it, heroSlide?.title) }
    }

    fun setSlide(slide: Startup.Station.Feature.HeroSlide) {
        this.heroSlide = slide
        updateForState(HeroStateHelper.state())
        HeroStateHelper.addObserver(heroStateObserver)
    }

    fun openMoreInfo() {
        listener()?.onAction(ItemAction.MORE_INFO)
    }

    override fun onCleared() {
        super.onCleared()
        HeroStateHelper.removeObserver(heroStateObserver)
    }


}
