package com.renvolia.templateapp.viewmodel.activity.ondemand

import com.renvolia.templateapp.core.od.ODFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import downloads.DownloadsFragmentListener
import pages.PageType
import startup.StartupRepo
import viewmodel.AIMViewModel

/** The on-demand screen: its title, its first page and the way to the downloads. */
class OnDemandActivityVM : AIMViewModel() {

    interface Host : PageType.Host<OnDemandActivityVM>

    private var host: Host? = null
    private var listener: DownloadsFragmentListener? = null

    /** The feed's title, else the feature's. */
    var title: String? = null
        private set

    fun setView(view: Host) {
        host = view
    }

    /** The feature by its id, else the first of the screen's type; the host shows its first page. */
    fun setUp(featureId: String?, feedId: String?, host: Host, listener: DownloadsFragmentListener) {
        this.host = host
        this.listener = listener
        val feature = featureId?.let(StartupRepo::getFeatureById)
            ?: StartupRepo.getFeatures(host.getPageType().featureType).firstOrNull()
        title = feature?.feeds?.firstOrNull { it.id == feedId }?.title ?: feature?.title
        host.bindViewModel(this)
        host.getFragmentHolder()
    }

    fun onDownloadsClicked() {
        listener?.showDownloads()
    }

    /** The downloads list finds its episodes among the loaded feeds: every on-demand feed loads. */
    fun onShowDownloads() {
        StartupRepo.getFeatures(Startup.FeatureType.ON_DEMAND).forEach { feature ->
            feature.feeds.forEach { ODFeedRepo.load(feature, it) }
        }
    }

    override fun clearState() {
        host = null
        listener = null
    }
}
