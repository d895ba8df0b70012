package search

import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.startup.Startup.FeatureType
import logging.Log
import searchdata.SearchRepository
import startup.StartupRepo

/**
 * The sections of the search results, and how many results each holds.
 */
object SearchManager {

    /** A kind of result, with the features of the current station it belongs to. */
    enum class Section(private val type: FeatureType?) {
        STATIONS(null), NEWS(FeatureType.NEWS), ON_DEMAND(FeatureType.ON_DEMAND), SCHEDULE(FeatureType.SCHEDULE),
        TRACKS(FeatureType.TRACK), WEB(FeatureType.WEB);

        val features: List<Startup.Station.Feature>
            get() = type?.let(StartupRepo::getFeatures).orEmpty()
    }

    fun countResults(section: Section): Int = SearchRepository.items.count { it.section == section }

    fun onSectionOpened(section: Section?) = Log.log(this, "Section opened: $section")
}
