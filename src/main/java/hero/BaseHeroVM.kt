package hero

import base.BaseVM
import metadata.HeroInfo

/**
 * A hero slide view model with a listener, building the slide's metadata.
 */
abstract class BaseHeroVM<L> : BaseVM<L>() {

    /** The slide's metadata; a slide with none shows empty texts. */
    open fun buildViewState(): HeroInfo = HeroInfo(null, null, null, "", "")
}
