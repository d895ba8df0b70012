package cache

import com.renvolia.templateapp.core.startup.Startup

/** The key of a hero's cached image, the same for the same station and hero. */
data class HeroCacheKey(val stationId: String, val heroType: Startup.HeroType) {
    fun compute(): Int = hashCode()
}

/** The key of a feed's cached images, the same for the same station, feature and feed. */
data class NewsCacheKey(val stationId: String, val featureId: String, val feedId: String) {
    fun compute(): Int = hashCode()
}
