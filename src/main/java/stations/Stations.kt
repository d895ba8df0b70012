package stations

/** A station's id, which is its number in the list of stations. */
class StationId(private val id: String) {
    fun toNumber(): Int? = id.toIntOrNull()
}

/** Told when a station change that a station item asked for is done. */
fun interface StationCallback {
    fun onStationChanged()
}
