/*
 * The root view is itself the ad container, and bind casts it to FrameLayout, so a layout whose
 * root is another view type throws ClassCastException. setViewModel only stores the view model for
 * other code to read; it binds no views.
 */
package com.renvolia.templateapp.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.renvolia.templateapp.R
import splashad.SplashAdViewModel

/** Binding of activity_splash_ad: the container the ad shows in. */
class ActivitySplashAdBinding private constructor(val adContainer: FrameLayout) : ViewBinding {

    /**
     * Null until setViewModel runs; only this class can set it.
     */
    var viewModel: SplashAdViewModel? = null
        private set

    override fun getRoot(): View = adContainer

    fun setViewModel(vm: SplashAdViewModel) {
        viewModel = vm
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_splash_ad, null, false))

        @JvmStatic
        fun bind(view: View) = ActivitySplashAdBinding(view as FrameLayout)
    }
}
