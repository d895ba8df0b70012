package vr

import com.renvolia.templateapp.databinding.ActivityIntroBinding
import com.renvolia.templateapp.databinding.ActivityNewsBinding
import ct.ActivitySplashAdBinding
import ct.ActivityStationChangeBinding
import ct.ActivityVideoBinding

/** The activities' binding inflaters. */
object BindingInflaters {
    val activityIntro = ActivityIntroBinding::inflate
    val splashAdInflater = ActivitySplashAdBinding::inflate
    val stationChangeInflater = ActivityStationChangeBinding::inflate
    val videoInflater = ActivityVideoBinding::inflate
    val activityNews = ActivityNewsBinding::inflate
}
