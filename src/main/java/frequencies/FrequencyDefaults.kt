package frequencies

import startup.StartupRepo

/** The current station's frequencies as configured, and the place to use when no location is had. */
object FrequencyDefaults {

    fun frequencies(): List<Frequency> = StartupRepo.station()?.frequencies.orEmpty()

    fun fallbackLatitude(): Double = StartupRepo.station()?.fallbackLatitude ?: 0.0

    fun fallbackLongitude(): Double = StartupRepo.station()?.fallbackLongitude ?: 0.0
}
