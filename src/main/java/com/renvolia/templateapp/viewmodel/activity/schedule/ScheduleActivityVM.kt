package com.renvolia.templateapp.viewmodel.activity.schedule

import pages.PageType
import schedulelist.ScheduleFragmentListener
import startup.StartupRepo
import viewmodel.AIMViewModel

/** The schedule screen: its title and its first page. */
class ScheduleActivityVM : AIMViewModel() {

    interface Host : PageType.Host<ScheduleActivityVM>

    private var host: Host? = null

    /** The schedule feature's title. */
    var title: String? = null
        private set

    fun setView(view: Host) {
        host = view
    }

    /** The schedule screen has one page; [listener], the schedule list's, is asked nothing. */
    @Suppress("UNUSED_PARAMETER")
    fun setUp(host: Host, page: PageType.Page, listener: ScheduleFragmentListener) {
        this.host = host
        title = StartupRepo.getFeatures(host.getPageType().featureType).firstOrNull()?.title
        host.bindViewModel(this)
        host.getFragmentHolder()
    }

    override fun clearState() {
        host = null
    }
}
