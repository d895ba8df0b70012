package services

import app.AppSettings
import startup.StartupRepo

/** What the app starts with its first screen. */
object AppServices {

    /** With autoplay on, the current station plays from the start. */
    fun start(settings: AppSettings) {
        if (settings.autoplay) StartupRepo.getStation()?.play()
    }
}
