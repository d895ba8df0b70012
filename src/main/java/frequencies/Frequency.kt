package frequencies

import android.location.Location

/** A transmitter of the station: its frequency and where it stands. */
class Frequency(val label: String? = null, val latitude: Double = 0.0, val longitude: Double = 0.0)

/** The configuration's frequencies for a place, nearest transmitter first. */
interface FrequencySource {

    fun frequenciesNear(latitude: Double, longitude: Double): List<Frequency> =
        FrequencyDefaults.frequencies().sortedBy { frequency ->
            FloatArray(1).also { Location.distanceBetween(latitude, longitude, frequency.latitude, frequency.longitude, it) }[0]
        }
}
