package common

import android.content.Context
import android.content.SharedPreferences
import com.renvolia.framework.lifecycle.AppLifecycleManager

/**
 * The app's own preferences.
 */
class AppPrefs private constructor(private val context: Context) {

    fun preferences(): SharedPreferences? = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    companion object {
        /** Null before the app has started. */
        fun current(): AppPrefs? = AppLifecycleManager.application?.let(::AppPrefs)
    }
}
