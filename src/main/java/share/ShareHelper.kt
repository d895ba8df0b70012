package share

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import player.MediaPlayer
import requests.ShareItemInfo
import startup.StartupRepo

object ShareHelper {

    /** The share text of what plays: the track on air for a station, else the item; null when nothing plays. */
    fun shareItem(strings: Languages.Language.Strings, callback: (ShareItemInfo?) -> Unit) {
        val playing = MediaPlayer.currentService ?: return callback(null)
        val track = if (playing is Startup.Station) TracksFeedRepo.getCurrentNowPlaying() else null
        val text = ShareText.build(
            strings.share_track_text.orEmpty(), track?.title ?: playing.title, track?.artist,
            StartupRepo.getStation()?.name, StartupRepo.appName(), StartupRepo.currentShareUrl().orEmpty()
        ).text
        callback(ShareItemInfo(text))
    }
}
