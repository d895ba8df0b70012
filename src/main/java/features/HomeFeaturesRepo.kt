package features

import com.renvolia.templateapp.core.startup.Startup
import startup.StartupRepo

object HomeFeaturesRepo {

    /** The current station's features that home lists, all but home itself. */
    fun all(): List<Startup.Station.Feature> =
        StartupRepo.getStation()?.features.orEmpty().filter { it.type != Startup.FeatureType.HOME }
}
