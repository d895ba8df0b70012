/*
 * Adapts the platform transition listener so implementers override only the end and cancel hooks,
 * each receiving the transition wrapped in TransitionCompat.
 */
package transition

import android.transition.Transition

/** A listener of a shared-element enter transition: its end and cancel, the other events ignored. */
interface SharedElementTransitionListener : Transition.TransitionListener {

    fun onEnterTransitionEnd(transition: TransitionCompat) {}

    fun onEnterTransitionCancel(transition: TransitionCompat) {}

    /**
     * A null transition is dropped, so the hooks never receive one.
     */
    override fun onTransitionEnd(transition: Transition?) {
        transition?.let { onEnterTransitionEnd(TransitionCompat(it)) }
    }

    override fun onTransitionCancel(transition: Transition?) {
        transition?.let { onEnterTransitionCancel(TransitionCompat(it)) }
    }

    override fun onTransitionStart(transition: Transition?) {}

    override fun onTransitionPause(transition: Transition?) {}

    override fun onTransitionResume(transition: Transition?) {}
}
