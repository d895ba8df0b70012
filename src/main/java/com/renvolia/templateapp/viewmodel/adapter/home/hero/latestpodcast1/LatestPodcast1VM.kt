/*
 * Drives a hero item that shows the latest podcast episode. bindSlide shows any already cached
 * latest item at once, then registers an observer so each later non-null item from ODFeedRepo is
 * shown too; onCleared removes that observer. Showing an item prepares the player with a one-item
 * queue, publishes its formatted publish date and binds a child ODItemVM that reports back here as
 * its listener. Download requests and more-info clicks are passed on to the Listener.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.hero.latestpodcast1

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import playback.ODPlaybackHelper

import base.BaseVM

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.od.ODFeedRepo
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.viewmodel.adapter.od.ODItemVM

import dates.format

import download.DownloadRequest

import hero.BaseHeroVM

import java.util.Date
import java.util.Locale

import player.Player

import common.ChildViewModelLazy


import actions.ItemAction as Destination

import theme.ThemeColor as PrimaryColor

class LatestPodcast1VM : BaseHeroVM<LatestPodcast1VM.Listener>(), ODItemVM.ODItemListener {

    lateinit var strings: Languages.Language.Strings
    lateinit var style: Styles.Style

    private var heroSlide: Startup.Station.Feature.HeroSlide? = null

    lateinit var primaryColor: PrimaryColor
    lateinit var player: Player

    /**
     * Null items are ignored, so the last shown item stays on screen.
     */
    private val itemObserver = Observer<ODItem?> {
        it?.let {
            showLatestPodcast(it)
        }
    }

    val dateLive = MutableLiveData<String>()

    val itemVM: ODItemVM by ChildViewModelLazy(this, ODItemVM::class)

    override fun onDownloadRequested(
        downloadRequest: DownloadRequest
    ) {
        getListener()?.onDownloadRequest(downloadRequest)
    }

    fun bindSlide(slide: Startup.Station.Feature.HeroSlide) {
        this.heroSlide = slide
        // The cached item is shown before the observer delivers anything; with nothing cached, the
        // hero stays empty until the first delivery.
        ODFeedRepo.latestPodcast?.let{
            showLatestPodcast(latestODItem = it)
        }
        ODFeedRepo.startObservingLatestPodcast(itemObserver)
    }

    fun onMoreInfoClicked() {
        getListener()?.onNavigate(Destination.MORE_INFO)
    }

    fun showLatestPodcast(latestODItem: ODItem) {
        ODPlaybackHelper().prepare(latestODItem, listOf(latestODItem), player)

        // The pattern gives the day without a leading zero, the month name shortened in the
        // device's default locale, and a four-digit year.
        dateLive.value = (
            Date(latestODItem.publishDateMs).format(
                Locale.getDefault(),
                "d MMM yyyy"
            )
        )

        itemVM.bind(Startup.LayoutType.THEME_ONE, latestODItem, listOf(latestODItem))
        // The listener is set again on every show, which routes the child's download requests
        // through onDownloadRequested.
        itemVM.setListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        ODFeedRepo.stopObservingLatestPodcast(itemObserver)
    }

    interface Listener: BaseVM.Listener<LatestPodcast1VM> {
        fun onNavigate(destination: Destination)
        fun onDownloadRequest(request: DownloadRequest)
    }
}
