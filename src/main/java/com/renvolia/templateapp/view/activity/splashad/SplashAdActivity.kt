/*
 * Shows a splash screen that loads an ad sized to the device screen and hands navigation to
 * AdNavigation once the ad is dismissed. onCreate attaches this activity to a SplashAdViewModel as
 * its SplashAdView and then requests the ad. bindViewModel puts the view model into the layout
 * binding, and onAdDismissed is the callback side of that view contract.
 */
package com.renvolia.templateapp.view.activity.splashad

import android.os.Bundle
import com.renvolia.framework.mvvvm.ActivityViewBindingProperty
import com.renvolia.templateapp.core.ActivityAIMViewModelLazy
import com.renvolia.templateapp.databinding.ActivitySplashAdBinding
import splashad.SplashAdViewModel
import splashad.AdNavigation
import splashad.AdConfigs
import app.BindingInflaters

open class SplashAdActivity : BaseSplashActivity(),
    SplashAdViewModel.SplashAdView {

    /** Binding Property*/
    private val bindingProperty =
        ActivityViewBindingProperty<ActivitySplashAdBinding>(BindingInflaters.splashAdInflater)
    private val binding by bindingProperty

    /** View Model Lazy*/
    private val viewModelLazy =
        ActivityAIMViewModelLazy(this, SplashAdViewModel::class, null) { defaultViewModelProviderFactory }
    private val viewModel by viewModelLazy

    /** On Create*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When shouldSkipCreate() returns true, the view is never attached and no ad is requested.
        if (shouldSkipCreate()) return

        viewModel.attachView(this)

        // The ad request gets the current screen width and height as reported by AdConfigs for
        // this activity.
        viewModel.loadAd(AdConfigs.getScreenWidth(this), AdConfigs.getScreenHeight(this))

    }

    /** on Ad Dismissed*/
    override fun onAdDismissed() {
        AdNavigation.handleAdDismissed(this)
    }

    /** Bind View Model*/
    override fun bindViewModel(vm: SplashAdViewModel) {
        binding.setViewModel(vm)
    }
}
