package hero

import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.NowPlaying
import player.MediaPlayer
import player.SourceType

object HeroSlideHelper {

    /** A slide shows on-demand content when the player holds an on-demand item and no track is on air. */
    fun isOnDemand(slide: Startup.Station.Feature.HeroSlide?, nowPlaying: NowPlaying?): Boolean =
        slide != null && nowPlaying == null && MediaPlayer.getCurrentSource()?.type == SourceType.IP_OD
}
