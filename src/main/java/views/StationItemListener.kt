/*
 * Receives a chosen station along with an optional callback for it.
 */
package views

import com.renvolia.templateapp.core.startup.Startup
import stations.StationCallback

interface StationItemListener {
    fun onStationSelected(stationItem: Startup.Station, callback: StationCallback?)
}
