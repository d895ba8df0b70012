/*
 * Wraps a StationItemVM for one entry of the station switcher. setStation records the station,
 * makes this object the child's listener and binds the station to the child. onClick then reports
 * the recorded station to the switcher listener.
 */
package com.renvolia.templateapp.viewmodel.adapter.drawer.stationswitcher

import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.viewmodel.adapter.stations.StationItemVM
import common.ChildViewModelLazy as VMLazy
import base.BaseVM

class StationSwitcherItemVM : BaseVM<StationSwitcherItemVM.StationSwitcherListener>(), BaseVM.Listener<StationItemVM> {

    private var station: Startup.Station? = null

    private val stationItemLazy = VMLazy(this, StationItemVM::class)
    val stationItemVM: StationItemVM
        get() = stationItemLazy.value

    fun setStation(item: Startup.Station) {
        station = item

        stationItemVM.listener = this
        stationItemVM.bind(item)
    }

    fun onClick() {
        // Does nothing until setStation has run.
        station?.run { listener?.openStation(this) }
    }

    interface StationSwitcherListener : BaseVM.Listener<StationSwitcherItemVM> {
        fun openStation(station: Startup.Station)
    }

    override fun onCleared() {
        super.onCleared()
    }

}
