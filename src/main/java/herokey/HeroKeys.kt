package herokey

import com.renvolia.templateapp.core.startup.Startup

/** Keys of a hero's cached artwork: the same for the same ids. */
data class StationHeroKey(val stationId: String, val heroType: Startup.HeroType) {
    fun key(): Int = hashCode()
}

data class FeatureHeroKey(val stationId: String, val featureId: String, val feedId: String) {
    fun key(): Int = hashCode()
}

data class ScheduleHeroKey(val stationId: String, val featureId: String) {
    fun key(): Int = hashCode()
}
