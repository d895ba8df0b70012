/*
 * Shows a station-change screen that styles the status bar from the startup theme, prepares the
 * station named by the "station_id" extra, and then selects it. Selection happens at once, or
 * after the shared element enter transition ends or is cancelled. The view model is attached as
 * StationChangeView before initStation and selectStation are called. navigateHome is the route
 * onward to HomeActivity and carries the "open_play_bar" flag along.
 */
package com.renvolia.templateapp.view.activity.stationchange

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.transition.Transition
import androidx.core.view.ViewCompat
import com.renvolia.framework.mvvvm.ActivityViewBindingProperty
import com.renvolia.templateapp.core.ActivityAIMViewModelLazy
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.view.activity.home.HomeActivity
import com.renvolia.templateapp.viewmodel.activity.stationchange.StationChangeActivityVM
import com.renvolia.templateapp.databinding.ActivityStationChangeBinding
import transition.SharedElementTransitionListener
import startup.StartupRepo
import transition.TransitionCompat
import app.BindingInflaters
import app.TransitionAnimations
import statusbar.StatusBarStyler
import colorparser.ColorParser

open class StationChangeActivity :
    BaseStationChangeActivity(),
    StationChangeActivityVM.StationChangeView {

    companion object

    /** Binding Property*/
    private val bindingProperty =
        ActivityViewBindingProperty<ActivityStationChangeBinding>(BindingInflaters.stationChangeInflater)
    private val binding by bindingProperty

    /** View Model Lazy*/
    private val viewModelLazy =
        ActivityAIMViewModelLazy(this, StationChangeActivityVM::class, null) { defaultViewModelProviderFactory }
    private val viewModel by viewModelLazy

    /** on Create */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // status bar
        val theme = StartupRepo.getStyle()
        // The theme's primary background string goes through ColorParser; a null value falls back
        // to black.
        val backgroundColor = theme.primaryBackgroundColor?.let { ColorParser.parse(it) } ?: Color.BLACK
        // True only for the LIGHT style type; any other type passes false to StatusBarStyler.
        val isLightStatusBarIcons = theme.type == Styles.StyleType.LIGHT
        StatusBarStyler.apply(this, backgroundColor, isLightStatusBarIcons)

        // Status bar styling runs before this check, so it still applies when the rest of setup is
        // skipped.
        if (shouldSkipCreate()) return

        // shared element transition name of the station image
        ViewCompat.setTransitionName(binding.stationImage, "station_image")

        viewModel.attachView(this)

        // Both values come from the launch intent. A missing "station_id" passes null, and a
        // missing "open_play_bar" key or missing extras gives false.
        viewModel.initStation(
            intent?.extras?.getString("station_id"),
            intent?.extras?.getBoolean("open_play_bar") ?: false
        )

        // Check & load station (onTransitionEnd/Cancel)
        val hasTransition = intent?.extras?.getBoolean("has_transition") == true
        // With a transition, selectStation waits until one of the listener's end or cancel
        // callbacks fires, so selection follows the station image animation. Without a transition,
        // the station is selected straight away.
        if (hasTransition) {
            window.sharedElementEnterTransition.addListener(object : SharedElementTransitionListener {
                override fun onEnterTransitionEnd(transition: TransitionCompat) {
                    super.onEnterTransitionEnd(transition)
                    loadStation()
                }

                override fun onEnterTransitionCancel(transition: TransitionCompat) {
                    loadStation()
                }

                override fun onTransitionCancel(transition: Transition?) {
                    loadStation()
                }

                override fun onTransitionEnd(transition: Transition?) {
                    loadStation()
                }
            })
        } else loadStation()
    }

    /** Load Station from View Model*/
    private fun loadStation() {
        // Reads "station_id" from the intent again, so it selects the same id that was passed to
        // initStation, or null if it is absent.
        viewModel.selectStation(intent?.extras?.getString("station_id"))
    }

    /** Back press is ignored */
    override fun onBackPressed() {
    }

    /** on Navigate to Home Activity with transition animations */
    override fun navigateHome(openPlayBar: Boolean) {
        val intent = Intent(
            this,
            HomeActivity::class.java
        )
        // open play bar on Home
        intent.putExtra("open_play_bar", openPlayBar)
        startActivity(intent)
        // Replaces the default animation of the startActivity call just above with
        // TransitionAnimations.enter and exit.
        overridePendingTransition(TransitionAnimations.enter, TransitionAnimations.exit)
        // Finishes this activity after reversing its transition, if any, so the station-change
        // screen does not stay behind HomeActivity.
        finishAfterTransition()
    }

    /** Bind View Model*/
    override fun bindViewModel(vm: StationChangeActivityVM) {
        binding.setViewModel(vm)
    }
}
