/*
 * Looks up a station's name for display and, when a station is chosen, makes it current and asks
 * the view to go home with the play-bar flag saved by initStation.
 */
package com.renvolia.templateapp.viewmodel.activity.stationchange

import androidx.lifecycle.MutableLiveData
import startup.StartupRepo
import viewmodel.AIMViewModel

/** The station change: shows the station it changes to, makes it current and goes home. */
class StationChangeActivityVM : AIMViewModel() {

    interface StationChangeView {
        fun navigateHome(openPlayBar: Boolean)
        fun bindViewModel(vm: StationChangeActivityVM)
    }

    private var view: StationChangeView? = null
    private var openPlayBar = false

    val stationName = MutableLiveData<String?>()

    fun attachView(view: StationChangeView) {
        this.view = view
        view.bindViewModel(this)
    }

    fun initStation(stationId: String?, openPlayBar: Boolean) {
        this.openPlayBar = openPlayBar
        // A null or unknown id leaves the name null.
        stationName.value = StartupRepo.getStations().firstOrNull { it.stationId == stationId }?.name
    }

    fun selectStation(stationId: String?) {
        StartupRepo.selectStation(stationId)
        // With no view attached, or after clearState, the station still changes but nothing
        // navigates.
        view?.navigateHome(openPlayBar)
    }

    override fun clearState() {
        view = null
    }
}
