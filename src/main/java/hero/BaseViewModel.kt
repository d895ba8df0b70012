package hero

import metadata.HeroInfo
import viewmodel.AIMViewModel

/**
 * A hero slide view model that reports to its actions and builds the slide's metadata.
 */
abstract class BaseViewModel<A> : AIMViewModel() {

    private var actions: A? = null

    fun getActions(): A? = actions

    fun setActions(actions: A?) {
        this.actions = actions
    }

    /** The slide's metadata; a slide with none shows empty texts. */
    open fun buildState(): HeroInfo = HeroInfo(null, null, null, "", "")
}
