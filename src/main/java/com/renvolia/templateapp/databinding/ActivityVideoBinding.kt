/*
 * The root view is the video container, and bind casts it to FrameLayout, so the root of
 * activity_video must be one. setViewModel only stores the view model; it sets nothing on the
 * views.
 */
package com.renvolia.templateapp.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.renvolia.templateapp.R
import com.renvolia.templateapp.viewmodel.activity.video.VideoActivityVM

/** Binding of activity_video: the container of the video fragment. */
class ActivityVideoBinding private constructor(val videoContainer: FrameLayout) : ViewBinding {

    /**
     * Null until setViewModel runs; only this class can set it.
     */
    var viewModel: VideoActivityVM? = null
        private set

    override fun getRoot(): View = videoContainer

    fun setViewModel(vm: VideoActivityVM) {
        viewModel = vm
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_video, null, false))

        @JvmStatic
        fun bind(view: View) = ActivityVideoBinding(view as FrameLayout)
    }
}
