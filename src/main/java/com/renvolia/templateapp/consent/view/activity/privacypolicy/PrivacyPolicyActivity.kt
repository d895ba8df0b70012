/*
 * Hosts the consent screen. It pins phones to portrait, tints the status bar from the startup
 * style, then attaches itself to its view model. The view model decides which of two fragments
 * fills the container and calls back through showPrivacyPolicyView, showDeclinedView and
 * bindViewModel. For that reason the activity must be set as its view before load runs.
 */
package com.renvolia.templateapp.consent.view.activity.privacypolicy

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import colorparser.parse
import com.renvolia.framework.mvvvm.ActivityViewBindingProperty
import com.renvolia.templateapp.consent.viewmodel.activity.privacypolicy.PrivacyPolicyActivityVM
import com.renvolia.templateapp.core.ActivityAIMViewModelLazy
import com.renvolia.templateapp.core.styles.Styles
import databinding.ActivityPrivacyPolicyBinding
import device.DeviceUtils
import privacypolicy.PrivacyPolicyFragment
import privacypolicyuninstall.PrivacyPolicyUninstallFragment
import resources.R
import startup.StartupRepo
import statusbar.StatusBarStyler

internal class PrivacyPolicyActivity : BasePrivacyPolicyActivity(), PrivacyPolicyActivityVM.PrivacyPolicyActivityView {

    /**
     * Created on first access with the activity's default factory and kept in the activity's view
     * model store by the lazy delegate.
     */
    private val viewModel: PrivacyPolicyActivityVM by ActivityAIMViewModelLazy(
        this,
        PrivacyPolicyActivityVM::class,
        null,
        ViewModelFactoryProvider(this)::invoke
    )
    val binding: ActivityPrivacyPolicyBinding by ActivityViewBindingProperty(ActivityPrivacyPolicyBinding::inflate)

    override fun showDeclinedView() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, PrivacyPolicyUninstallFragment()).commit()
    }

    override fun showPrivacyPolicyView() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, PrivacyPolicyFragment()).commit()
    }

    override fun bindViewModel(vm: PrivacyPolicyActivityVM) {
        binding.viewModel = vm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val isTablet =
            DeviceUtils.isTablet(this)
        // Applied before super.onCreate; tablets are left free to rotate.
        if (!isTablet) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        if (shouldSkipSetup()) return
        // A null primaryBackgroundColor falls back to black, and the light flag is true only for
        // the LIGHT style type.
        StartupRepo.getStyle().let { style ->
            StatusBarStyler.setStyle(this,
                style.primaryBackgroundColor.let { it?.parse() ?: Color.BLACK },
                style.type == Styles.StyleType.LIGHT
            )
        }
        // The view must be set first because load calls back into it; with no view, no fragment is
        // shown and nothing is bound.
        viewModel.view = this
        viewModel.load()
    }

}
