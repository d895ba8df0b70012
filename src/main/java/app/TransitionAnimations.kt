package app

import com.renvolia.templateapp.R

/** The animations of the move from the station change screen to home. */
object TransitionAnimations {
    val enter = R.anim.station_change_enter
    val exit = R.anim.station_change_exit
}
