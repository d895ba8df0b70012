package playercontrol

/** The player's controls are driven by the home screen. */
object HomeMode
