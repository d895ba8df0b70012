// The location library's request and event types, which can't be had here: written from their
// callers, they carry what the app asks for and what the device answers.
package location

import android.location.Location
import android.os.Bundle

enum class LocationSource { CURRENT_LOCATION }

/** What the app asks the device for: the source, its options, the waiting message and the prompt on refusal. */
class LocationRequest(
    val source: LocationSource,
    val options: Bundle,
    val message: String,
    val prompt: LocationPrompt,
    val requestPermission: Boolean,
    val numUpdates: Int
)

/** What the device answers: a new location, or what became of the permission or the request. */
class LocationEvent(val type: Type, val location: Location? = null) {
    enum class Type { UPDATED, PERMISSION_DENIED, REQUEST_FAILED, PERMISSION_GRANTED }
}

interface LocationListener {
    fun onLocationEvent(evt: LocationEvent)
}
