/*
 * Holds the data for one default-theme-1 hero slide: its URL, a station-specific hero color, and
 * the icon color given at construction. bindSlide stores the slide and copies its URL. When the
 * current station has an id, bindSlide also computes the color from that id with the
 * DEFAULT_THEME_1 hero type. openMore reports a MORE action with the stored slide to the host
 * callbacks.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.hero.default1

import views.HeroOption as ActionType
import base.BaseVM
import theme.ThemeColor as IconColor
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup
import startup.StartupRepo
import herotheme.HeroColor

class Default1VM(
    val heroIconColor: IconColor
) : BaseVM<Default1VM.Callbacks>() {


    interface Callbacks : BaseVM.Callbacks<Default1VM> {
        fun onHeroSlideAction(action: ActionType, heroSlide: Startup.Station.Feature.HeroSlide?)
    }

    ///////////////////////////////////////////////////////////////////////////
    // BINDING
    ///////////////////////////////////////////////////////////////////////////

    private var heroSlide: Startup.Station.Feature.HeroSlide? = null
    var url: String? = null
        private set
    /**
     * Color int from HeroColor.toColorInt. It stays null, or keeps the value from an earlier
     * bindSlide, when StartupRepo has no current station or that station has no id.
     */
    var heroColor: Int? = null
        private set

    ///////////////////////////////////////////////////////////////////////////
    // VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    lateinit var strings: Languages.Language.Strings

    ///////////////////////////////////////////////////////////////////////////
    // BIND SLIDE
    ///////////////////////////////////////////////////////////////////////////

    fun bindSlide(
        slide: Startup.Station.Feature.HeroSlide
    ) {
        this.heroSlide = slide
        url = slide.url

        // get the current station
        StartupRepo.currentStation()?.stationId?.let { stationId ->
            // set the hero color for the station
            heroColor = HeroColor(
                stationId,
                Startup.HeroType.DEFAULT_THEME_1
            ).toColorInt()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // OPEN MORE
    ///////////////////////////////////////////////////////////////////////////

    fun openMore() {
        // Runs even before bindSlide, in which case the slide passed on is null, which the
        // callback signature allows.
        callbacks?.onHeroSlideAction(ActionType.MORE, heroSlide)
    }

    ///////////////////////////////////////////////////////////////////////////
    // LIVE DATA
    ///////////////////////////////////////////////////////////////////////////

    override fun onCleared() {
        super.onCleared()
    }

} ///////// END Default1VM //////////
