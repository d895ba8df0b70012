/*
 * Holds each activity's generated view binding inflate function as a plain value, one per screen,
 * so a screen can hand it on (for example to ActivityViewBindingProperty) instead of naming the
 * binding class itself.
 */
package app

import com.renvolia.templateapp.databinding.ActivityIntroBinding
import com.renvolia.templateapp.databinding.ActivityNewsBinding
import com.renvolia.templateapp.databinding.ActivitySplashAdBinding
import com.renvolia.templateapp.databinding.ActivityStationChangeBinding
import com.renvolia.templateapp.databinding.ActivityVideoBinding

/** The activities' binding inflaters. */
object BindingInflaters {
    val activityIntro = ActivityIntroBinding::inflate
    val splashAdInflater = ActivitySplashAdBinding::inflate
    val stationChangeInflater = ActivityStationChangeBinding::inflate
    val videoInflater = ActivityVideoBinding::inflate
    val activityNews = ActivityNewsBinding::inflate
}
