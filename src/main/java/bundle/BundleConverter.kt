package bundle

import android.os.Bundle

/** A bundle's entries as a plain map. */
object BundleConverter {

    @Suppress("DEPRECATION")
    fun convert(bundle: Bundle): Map<String, Any?> = bundle.keySet().associateWith { bundle.get(it) }
}
