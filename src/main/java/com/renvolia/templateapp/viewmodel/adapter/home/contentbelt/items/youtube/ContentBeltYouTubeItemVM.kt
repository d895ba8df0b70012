/*
 * Wraps a YouTubeItemVM child for one video in a content belt and reports that video when the item
 * is opened. bind keeps the video and forwards the layout type and video to the child. openVideo
 * hands the kept video to the host callbacks, and does nothing before the first bind or while no
 * callbacks are set.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.contentbelt.items.youtube

import base.BaseVM
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.youtube.YouTubeItem
import com.renvolia.templateapp.viewmodel.adapter.youtube.YouTubeItemVM
import common.ChildViewModelLazy as ChildVMLazy

class ContentBeltYouTubeItemVM : BaseVM<ContentBeltYouTubeItemVM.Callbacks>() {

    interface Callbacks : BaseVM.Callbacks<ContentBeltYouTubeItemVM> {
        fun onVideoSelected(video: YouTubeItem)
    }

    ///////////////////////////////////////////////////////////////////////////
    // BINDING
    ///////////////////////////////////////////////////////////////////////////

    private var video: YouTubeItem? = null
    /**
     * Unlike the station and track wrappers, no callbacks are set on this child here; opening goes
     * only through openVideo.
     */
    val youTubeItemVm by ChildVMLazy(
        this,
        YouTubeItemVM::class
    )

    ///////////////////////////////////////////////////////////////////////////
    // BIND
    ///////////////////////////////////////////////////////////////////////////

    fun bind(
        theme: Startup.LayoutType,
        youTubeItem: YouTubeItem
    ) {
        this.video = youTubeItem
        youTubeItemVm.bind(
            theme,
            youTubeItem
        )
    }

    ///////////////////////////////////////////////////////////////////////////
    // OPEN
    ///////////////////////////////////////////////////////////////////////////

    fun openVideo() {
        video?.let { video ->
            callbacks?.onVideoSelected(video)
        }
    }

} ///////// END ContentBeltYouTubeItemVM //////////
