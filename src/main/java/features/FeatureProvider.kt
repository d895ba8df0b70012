package features

import com.renvolia.templateapp.core.startup.Startup

object FeatureProvider {

    /** The pages of home's pager: home's features but the pager itself. */
    fun getFeatures(): List<Startup.Station.Feature>? =
        HomeFeaturesRepo.all().filter { it.type != Startup.FeatureType.HOME_PAGER }
}
