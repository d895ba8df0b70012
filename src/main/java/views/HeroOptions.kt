package views

import com.renvolia.templateapp.core.startup.Startup

/**
 * The options a hero offers under its slide.
 */
enum class HeroOption { LIKE, SHARE, RECORD_MESSAGE, OPEN_WEBSITE, CALL_US, EMAIL_US, TEXT_US, WHATS_APP, MORE, MORE_INFO }

/** The options shown in the row, and those behind MORE. */
class HeroOptions(val options: List<HeroOption>, val moreOptions: List<HeroOption>)

interface HeroOptionListener {
    fun onOptionSelected(option: HeroOption, heroSlide: Startup.Station.Feature.HeroSlide?)
}
