/*
 * Row model for a station list. bind stores the station, registers this row as the listener of a
 * child StationItemVM, and binds the child to the same station. onClick reports that station to
 * the Listener.
 */
package com.renvolia.templateapp.viewmodel.adapter.stations

import com.renvolia.templateapp.core.startup.Startup

import base.BaseVM

import common.ChildViewModelLazy

/**
 * Item view model for [Startup.Station]s
 */
class StationListItemVM : BaseVM<StationListItemVM.Listener>(), BaseVM.BaseListener<Any> {

    // #########
    // INTERFACE
    // #########

    /**
     * Listener interface - notifies of station clicks
     */
    interface Listener : BaseVM.BaseListener<StationListItemVM> {
        fun onStationClick(station: Startup.Station)
    }

    // #########
    // VARIABLES
    // #########

    private var station: Startup.Station? = null

    // #############
    // METHODS
    // #############

    @get:JvmName("stationItemVmDelegate")
    private val stationItemVm: StationItemVM by ChildViewModelLazy(this, StationItemVM::class)
    /**
     * The private delegate carries a JvmName so that its generated getter does not clash with this
     * public function on the JVM.
     */
    fun getStationItemVm() = stationItemVm

    fun bind(item: Startup.Station) {
        station = item
        // Implementing BaseListener<Any> is what lets this row be passed to the child's
        // setListener; it is set again on every bind, before the child is bound.
        getStationItemVm().setListener(this)
        getStationItemVm().bind(item)
    }

    fun onClick() {
        // Before the first bind the station is null, so the click is ignored.
        station?.apply { getListener()?.onStationClick(this) }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
