package intro

import app.AppSettings
import cast.CastManager
import services.AppServices
import viewmodel.AIMViewModel

/**
 * The launcher screen: shows the app's version, starts the app's services, runs the startup check
 * and then opens the main screen.
 */
class IntroActivityVM : AIMViewModel() {

    interface Callback {
        fun bindViewModel(vm: IntroActivityVM)
        fun runStartupCheck(callback: () -> Unit)
        fun openMainScreen()
    }

    private var view: Callback? = null

    var version: String = ""
        private set

    /** The launch intent's extras, null when it had none. */
    var extras: Map<String, Any?>? = null
        private set

    fun setView(view: Callback) {
        this.view = view
    }

    fun init(
        settings: AppSettings,
        services: AppServices,
        cast: CastManager,
        versionName: String,
        versionCode: Long,
        extras: Map<String, Any?>?
    ) {
        version = "$versionName ($versionCode)"
        this.extras = extras
        view?.bindViewModel(this)
        services.start(settings)
        view?.runStartupCheck { view?.openMainScreen() }
    }

    override fun clearState() {
        view = null
    }
}
