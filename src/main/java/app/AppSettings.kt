package app

import startup.StartupRepo

/** The user's settings that the app start reads. */
class AppSettings(val autoplay: Boolean) {

    companion object {
        fun current() = AppSettings(StartupRepo.isAutoplayEnabled())
    }
}
