/*
 * Forwards a playback start to the attached view's player fragment; until attachView is called, or
 * after clearState, startPlayback does nothing.
 */
package com.renvolia.templateapp.viewmodel.activity.video

import video.VideoFragment
import viewmodel.AIMViewModel

/** The video screen: starts its player fragment's video. */
class VideoActivityVM : AIMViewModel() {

    interface VideoView {
        val playerFragment: VideoFragment
        fun bindViewModel(vm: VideoActivityVM)
    }

    private var view: VideoView? = null

    fun attachView(view: VideoView) {
        this.view = view
        view.bindViewModel(this)
    }

    fun startPlayback() {
        view?.playerFragment?.start()
    }

    override fun clearState() {
        view = null
    }
}
