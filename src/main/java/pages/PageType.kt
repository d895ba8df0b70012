package pages

import com.renvolia.framework.fragments.FragmentHolder
import com.renvolia.templateapp.core.startup.Startup

/** The kind of screen that shows pages: the pages of its feature type. */
sealed class PageType(val featureType: Startup.FeatureType) {

    /** The pages a screen can open on, passed by their ordinal. */
    enum class Page {
        ON_DEMAND, ON_DEMAND_DOWNLOADS, NOT_DEFINED, SCHEDULE_DETAIL;

        companion object {
            /** An unknown ordinal is NOT_DEFINED. */
            fun fromOrdinal(ordinal: Int): Page = entries.getOrElse(ordinal) { NOT_DEFINED }
        }
    }

    /** The screen that shows the pages of its view model [VM]. */
    interface Host<VM> {
        fun getFragmentHolder(): FragmentHolder
        fun bindViewModel(vm: VM)
        fun getPageType(): PageType
    }
}

object OnDemandPageType : PageType(Startup.FeatureType.ON_DEMAND)

object SchedulePageType : PageType(Startup.FeatureType.SCHEDULE)
