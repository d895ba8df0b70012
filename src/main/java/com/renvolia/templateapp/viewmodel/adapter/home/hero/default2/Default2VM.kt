/*
 * Backs a default-theme-2 hero slide: it keeps the slide's URL and a station hero color, and
 * drives a HomeHeroOptionsVM child with the current hero state. bind sets this view model as the
 * child's callbacks, gives the child the slide, and applies the current hero state at once. It
 * then registers an observer with HeroStateHelper, so later state changes re-run the same update;
 * onCleared unregisters that observer. Options chosen in the child reach the host as a bare
 * action, without the slide.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.hero.default2

import views.HeroOption as ActionType
import androidx.lifecycle.Observer
import base.BaseVM
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.viewmodel.view.HomeHeroOptionsVM
import common.ChildViewModelLazy as ChildVMLazy
import startup.StartupRepo
import herostate.HeroState
import herostate.HeroStateHelper
import herotheme.HeroColor

class Default2VM : BaseVM<Default2VM.Callbacks>(),
    HomeHeroOptionsVM.Listener {

    interface Callbacks : BaseVM.Callbacks<Default2VM> {
        fun onHeroAction(action: ActionType)
    }

    ///////////////////////////////////////////////////////////////////////////
    // BINDING
    ///////////////////////////////////////////////////////////////////////////

    private var heroSlide: Startup.Station.Feature.HeroSlide? = null
    var url: String? = null
        private set
    var heroColor: Int? = null
        private set
    /**
     * Written only on the observer path; bind applies the current state without storing it here.
     */
    private var heroState: HeroState = HeroState.STATE_UNKNOWN

    ///////////////////////////////////////////////////////////////////////////
    // VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    val homeHeroOptionsVm by ChildVMLazy(
        this,
        HomeHeroOptionsVM::class
    )

    ///////////////////////////////////////////////////////////////////////////
    // HERO OPTION CALLBACKS
    ///////////////////////////////////////////////////////////////////////////

    override fun onOptionSelected(
        type: ActionType,
        slide: Startup.Station.Feature.HeroSlide?
    ) {
        // The slide argument is ignored; only the action type goes to the host callbacks, and
        // nothing is sent when none are set.
        callbacks?.onHeroAction(type)
    }

    ///////////////////////////////////////////////////////////////////////////
    // BIND
    ///////////////////////////////////////////////////////////////////////////

    fun bind(slide: Startup.Station.Feature.HeroSlide) {
        this.heroSlide = slide

        homeHeroOptionsVm.callbacks = this
        homeHeroOptionsVm.setHeroSlide(slide)

        applyHeroState(HeroStateHelper.currentHeroState())
        HeroStateHelper.observe(heroStateObserver)
    }

    ///////////////////////////////////////////////////////////////////////////
    // LIVE DATA
    ///////////////////////////////////////////////////////////////////////////

    private val heroStateObserver = Observer<HeroState> { state ->
        onHeroStateChanged(state)
    }
    private fun onHeroStateChanged(state: HeroState) {
        this.heroState = state
        applyHeroState(state)
    }
    /**
     * Recomputes url and heroColor on every state change, although neither depends on the state.
     * heroColor is left unchanged when StartupRepo has no current station or that station has no
     * id.
     */
    private fun applyHeroState(state: HeroState) {
        // set the url for the hero slide
        url = heroSlide?.url

        // get the current station
        StartupRepo.currentStation()?.stationId?.let { stationId ->
            // set the hero color for the station
            heroColor = HeroColor(
                stationId,
                Startup.HeroType.DEFAULT_THEME_2
            ).toColorInt()
        }

        // pass the state on to the hero options
        homeHeroOptionsVm.updateOptions(state)
    }

    override fun onCleared() {
        super.onCleared()
        HeroStateHelper.unobserve(heroStateObserver)
    }

} ///////// END Default2VM //////////
