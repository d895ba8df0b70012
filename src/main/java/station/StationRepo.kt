package station

import androidx.lifecycle.Observer
import com.renvolia.templateapp.core.startup.Startup
import startup.StartupRepo

/**
 * The current station, StartupRepo's, and who hears when it changes.
 */
object StationRepo {

    fun getCurrentStation(): Startup.Station? = StartupRepo.getCurrentStation()

    fun addStationListener(listener: Observer<Startup.Station>) = StartupRepo.startObservingPlayerConfig(listener)

    fun removeStationListener(listener: Observer<Startup.Station>) = StartupRepo.stopObservingPlayerConfig(listener)
}
