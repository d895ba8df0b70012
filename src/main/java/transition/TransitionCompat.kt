package transition

import android.transition.Transition

/** A window transition, as the shared-element listeners receive it. */
class TransitionCompat(val transition: Transition)
