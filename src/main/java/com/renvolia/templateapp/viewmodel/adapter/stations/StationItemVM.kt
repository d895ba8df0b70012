/*
 * Holds the display state for one station: the bound station, a number derived from its station id
 * by StationId, and the fixed style passed in at construction.
 */
package com.renvolia.templateapp.viewmodel.adapter.stations

import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles

import stations.StationId

import base.BaseVM

/**
 * Item view model for [Startup.Station]s
 */
class StationItemVM(private val style: Styles.Style) : BaseVM<Any>() {

    // #########
    // VARIABLES
    // #########

    private var station: Startup.Station? = null
    private var stationNumber: Int? = null

    fun getStation() = station
    fun getStationNumber() = stationNumber
    fun getStyle() = style

    // #######
    // METHODS
    // #######

    fun bind(item: Startup.Station) {
        station = item
        // A null stationId leaves the number null, and no StationId is created.
        stationNumber = item.stationId?.let { StationId(it).toNumber() }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
