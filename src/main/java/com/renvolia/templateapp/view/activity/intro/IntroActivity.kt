/*
 * Launch screen that binds its view model and starts it with app settings, services, the cast
 * manager, version info and any intent extras. It then acts as the view model's callback:
 * runStartupCheck lets IntentProcessor inspect the launching intent, and openMainScreen hands
 * navigation to AdNavigationHelper.
 */
package com.renvolia.templateapp.view.activity.intro

import android.os.Bundle
import app.AppSettings
import app.BindingInflaters
import base.BaseActivity
import bundle.BundleConverter
import cast.CastManager
import com.renvolia.framework.mvvvm.ActivityViewBindingProperty
import com.renvolia.templateapp.core.ActivityAIMViewModelLazy
import com.renvolia.templateapp.databinding.ActivityIntroBinding
import intro.IntroActivityVM
import navigation.AdNavigationHelper
import services.AppServices
import startup.IntentProcessor
import util.AppInfo

open class IntroActivity : BaseActivity(), IntroActivityVM.Callback {

    val binding: ActivityIntroBinding by ActivityViewBindingProperty(BindingInflaters.activityIntro)
    private val viewModel: IntroActivityVM by ActivityAIMViewModelLazy(
        this,
        IntroActivityVM::class,
        null
    ) { defaultViewModelProviderFactory }

    override fun bindViewModel(vm: IntroActivityVM) {
        binding.setViewModel(vm)
    }

    override fun runStartupCheck(callback: () -> Unit) {
        IntentProcessor.process(this, intent, object : IntentProcessor.Listener {
            // The callback runs once the processor reports, whether or not a network was
            // available.
            override fun onResult(networkAvailable: Boolean) {
                callback()
            }
        })
    }

    override fun openMainScreen() {
        AdNavigationHelper.navigate(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view is attached before init so callbacks made during init have a target; extras are
        // converted only when present, otherwise null is passed.
        viewModel.setView(this)
        viewModel.init(
            AppSettings.current(),
            AppServices,
            CastManager,
            AppInfo.versionName(this),
            AppInfo.versionCode(this),
            intent.extras?.let { BundleConverter.convert(it) }
        )
    }
}
