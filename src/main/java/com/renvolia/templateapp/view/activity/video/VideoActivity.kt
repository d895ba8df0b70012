/*
 * Plays a video full screen. The player fragment is built lazily from the launch intent's extras,
 * the system bars are hidden, and the view model is attached as VideoView and told to start
 * playback. The fragment is exposed through the overriding playerFragment property, and
 * bindViewModel hands the view model to the layout binding.
 */
package com.renvolia.templateapp.view.activity.video

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import com.renvolia.framework.fragments.FragmentDelegates
import com.renvolia.framework.mvvvm.ActivityViewBindingProperty
import com.renvolia.templateapp.core.ActivityAIMViewModelLazy
import com.renvolia.templateapp.viewmodel.activity.video.VideoActivityVM
import com.renvolia.templateapp.databinding.ActivityVideoBinding
import video.VideoFragment
import app.BindingInflaters
import app.FragmentFactories

class VideoActivity : BaseVideoActivity(),
    VideoActivityVM.VideoView {

    companion object

    /** View Model Lazy*/
    private val viewModelLazy =
        ActivityAIMViewModelLazy(this, VideoActivityVM::class, null) { defaultViewModelProviderFactory }
    private val viewModel by viewModelLazy

    private val bindingProperty =
        ActivityViewBindingProperty<ActivityVideoBinding>(BindingInflaters.videoInflater)
    private val binding by bindingProperty

    /** Fragments */
    private val fragmentLazy =
        FragmentDelegates.lazyFragment(this, 1, FragmentFactories.video) {
            // Each absent string extra passes null. Autoplay falls back to true only when the
            // intent has no extras at all, because Bundle.getBoolean returns false for a missing
            // key.
            VideoFragment.newInstance(
                intent.extras?.getString("video_url"),
                intent.extras?.getString("title"),
                intent.extras?.getString("image_url"),
                intent.extras?.getBoolean("autoplay") ?: true
            )
        }
    override val playerFragment by fragmentLazy
    
    /** on Create*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When shouldSkipCreate() returns true, the system bars stay visible and playback is never
        // started.
        if (shouldSkipCreate()) return

        hideSystemBars()
        viewModel.attachView(this)
        viewModel.startPlayback()
    }

    /** Bind View Model*/
    override fun bindViewModel(vm: VideoActivityVM) {
        binding.setViewModel(vm)
    }

    /** Hide sys UI*/
    private fun hideSystemBars() {

        // API 30 and above use WindowInsetsController; older versions fall back to the
        // systemUiVisibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Lets the content draw behind the system bars so the layout does not shift when they
            // hide or reappear.
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.also {
                it.hide(WindowInsets.Type.navigationBars() or WindowInsets.Type.statusBars())
                // Hidden bars come back for a moment on a swipe from the screen edge and then hide
                // again on their own.
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
}
