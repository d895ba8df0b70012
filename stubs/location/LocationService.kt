// Stand-in for the device's location service, which can't be had here: it keeps the last request
// and hands the events given to it to the registered listeners; it finds no location itself.
package location

object LocationService {

    private val listeners = LinkedHashSet<LocationListener>()

    var request: LocationRequest? = null

    fun register(listener: LocationListener) {
        listeners += listener
    }

    fun unregister(listener: LocationListener) {
        listeners -= listener
    }

    /** Hands the event to every registered listener. */
    fun deliver(event: LocationEvent) = listeners.toList().forEach { it.onLocationEvent(event) }
}
