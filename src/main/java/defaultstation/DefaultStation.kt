package defaultstation

import androidx.core.content.edit
import com.renvolia.templateapp.core.startup.Startup
import common.AppPrefs
import startup.StartupRepo

/**
 * The station the user chose as default, kept in the app's preferences.
 */
object DefaultStation {

    private const val KEY = "default_station"

    fun current(): Startup.Station? {
        val id = AppPrefs.current()?.preferences()?.getString(KEY, null) ?: return null
        return StartupRepo.getStations().firstOrNull { it.stationId == id }
    }

    fun set(stationId: String) {
        AppPrefs.current()?.preferences()?.edit { putString(KEY, stationId) }
    }
}
