/*
 * Prepares a station switcher: a title and the given stations minus the one currently selected,
 * and forwards a chosen station to the view listener. Call setup before reading title, stations or
 * style, since all three stay null until then.
 */
package com.renvolia.templateapp.viewmodel.view

import base.BaseVM
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import startup.StartupRepo
import stations.StationCallback
import views.StationItemListener

/**
 * Station Switcher View Model
 */
class StationSwitcherVM : BaseVM<StationSwitcherVM.Listener>(), StationItemListener {

    // Listener
    interface Listener : BaseVM.ViewListener<StationSwitcherVM> {
        fun onStationSelected(stationItem: Startup.Station, callback: StationCallback?)
    }

    override fun onStationSelected(stationItem: Startup.Station, callback: StationCallback?) {
        // The callback is passed along unchanged and may be null.
        listener()?.onStationSelected(stationItem, callback)
    }

    fun setup(
        strings: Languages.Language.Strings,
        style: Styles.Style,
        feature: Startup.Station.Feature?,
        stations: List<Startup.Station>
    ) {
        this.strings = strings
        this.style = style
        // Falls back to the menu_other_stations string when there is no feature or the feature has
        // no title.
        title = feature?.title ?: strings.menu_other_stations
        // The list is copied so the caller's list is left alone. remove drops only the first
        // element equal to the current station. When there is no current station, every station is
        // kept.
        val otherStations = stations.toMutableList()
        StartupRepo.getCurrentStation()?.let { currentStation ->
            otherStations.remove(currentStation)
        }
        this.stations = otherStations
    }

    // Strings
    private lateinit var strings: Languages.Language.Strings

    // Style
    var style: Styles.Style? = null
    private set

    // Stations
    var title: String? = null
    private set
    var stations: List<Startup.Station>? = null
    private set


    override fun onCleared() {
        super.onCleared()
    }

}
