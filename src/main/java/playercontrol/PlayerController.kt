package playercontrol

import androidx.lifecycle.ViewModel

/**
 * Which screen drives the player's controls.
 */
class PlayerController : ViewModel() {

    var mode: Any? = null
        private set

    fun setMode(mode: Any) {
        this.mode = mode
    }
}
