package startup

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager

/** The startup check of the launch intent: reports whether the network is available. */
object IntentProcessor {

    interface Listener {
        fun onResult(networkAvailable: Boolean)
    }

    @Suppress("DEPRECATION")
    fun process(activity: Activity, intent: Intent, listener: Listener) {
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        listener.onResult(connectivity?.activeNetworkInfo?.isConnected == true)
    }
}
