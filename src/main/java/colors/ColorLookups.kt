package colors

import colorparser.parse
import com.renvolia.templateapp.core.startup.Startup
import startup.StartupRepo

/** The colour configured for a station's feature. */
class FeatureColorLookup(private val stationId: String, private val featureId: String) {
    fun getColor(): Int? = StartupRepo.getStations().firstOrNull { it.stationId == stationId }
        ?.features?.firstOrNull { it.id == featureId }?.color?.parse()
}

/** A feed takes the colour of its feature. */
class FeedColorLookup(stationId: String, featureId: String, @Suppress("UNUSED_PARAMETER") feedId: String) {
    private val feature = FeatureColorLookup(stationId, featureId)
    fun getColor(): Int? = feature.getColor()
}

/** The colour configured for a station's hero slide of this type, else the station's primary colour. */
class HeroColorLookup(private val stationId: String, private val heroType: Startup.HeroType) {
    fun getColor(): Int? {
        val station = StartupRepo.getStations().firstOrNull { it.stationId == stationId } ?: return null
        val slide = station.getFeatureByType(Startup.FeatureType.HOME)?.flatMap { it.heroSlides }?.firstOrNull { it.type == heroType }
        return (slide?.color ?: station.style.primaryBackgroundColor)?.parse()
    }
}
