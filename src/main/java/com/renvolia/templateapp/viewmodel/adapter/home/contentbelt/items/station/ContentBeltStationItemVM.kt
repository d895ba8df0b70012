/*
 * Wraps a StationItemVM child for a content belt station item and reports the station when the
 * item is opened. bind stores the layout type and station, makes this view model the child's
 * callbacks, then binds the child to the same station. openStation sends the stored station to the
 * host callbacks and does nothing before the first bind or while no callbacks are set.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.contentbelt.items.station

import base.BaseVM
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.viewmodel.adapter.stations.StationItemVM
import common.ChildViewModelLazy as ChildVMLazy

class ContentBeltStationItemVM : BaseVM<ContentBeltStationItemVM.Callbacks>(), BaseVM.Callbacks<StationItemVM> {

    interface Callbacks : BaseVM.Callbacks<ContentBeltStationItemVM> {
        fun onStationSelected(station: Startup.Station)
    }

    ///////////////////////////////////////////////////////////////////////////
    // VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    private lateinit var layoutType: Startup.LayoutType
    var station: Startup.Station? = null
        private set
    /**
     * Delegated to ChildVMLazy with this view model and the StationItemVM class; bind assigns the
     * child's callbacks before binding it to the station.
     */
    val stationVm by ChildVMLazy(
        this,
        StationItemVM::class
    )

    ///////////////////////////////////////////////////////////////////////////
    // BIND
    ///////////////////////////////////////////////////////////////////////////

    fun bind(
        theme: Startup.LayoutType,
        station: Startup.Station
    ) {
        this.layoutType = theme
        this.station = station

        // set the callback for the station item
        stationVm.callbacks = this

        // set the station
        stationVm.bind(station)
    }

    ///////////////////////////////////////////////////////////////////////////
    // OPEN
    ///////////////////////////////////////////////////////////////////////////

    fun openStation() {
        station?.let { station -> callbacks?.onStationSelected(station) }
    }


} ///////// END ContentBeltStationItemVM //////////
