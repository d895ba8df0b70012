package com.renvolia.templateapp.view.activity.video

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import video.VideoFragment

abstract class BaseVideoActivity : AppCompatActivity() {

    abstract val playerFragment: VideoFragment

    /** The screen stays on while the video shows; this installs the window's decor, which holds its insets controller. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.keepScreenOn = true
    }

    /** A screen that is already finishing sets nothing up. */
    fun shouldSkipCreate(): Boolean = isFinishing
}
