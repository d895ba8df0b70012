package app

import android.content.Context
import android.content.SharedPreferences
import androidx.startup.Initializer
import com.renvolia.templateapp.core.TemplateAppCoreInitializer
import consent.ConsentManager
import startup.StartupRepo

/**
 * The app's environment, set at process start: its context and preferences.
 */
object App {

    private var environment: Environment? = null

    fun getEnvironment(): Environment? = environment

    class Environment(private val context: Context) {

        fun getContext(): Context? = context

        /** The app's selections and toggles: the file StartupRepo keeps them in. */
        fun getPreferences(): SharedPreferences? = context.getSharedPreferences("startup", Context.MODE_PRIVATE)
    }

    /**
     * Registered by androidx.startup from the manifest, after the configuration is loaded; it also
     * starts the consent SDK when the configuration enables it.
     */
    class Startup : Initializer<App> {
        override fun create(context: Context): App {
            environment = Environment(context.applicationContext)
            if (StartupRepo.isCmpEnabled()) ConsentManager.initialise()
            return App
        }

        override fun dependencies(): List<Class<out Initializer<*>>> = listOf(TemplateAppCoreInitializer::class.java)
    }
}
