package listeners

import com.renvolia.templateapp.core.tracks.TrackType
import disposable.Disposer
import metadata.HeroAction
import metadata.HeroInfo

/**
 * What a list of tracks reports when its tracks are used.
 */
interface TrackListener {
    fun onMetadata(metadata: HeroInfo, actions: List<HeroAction>)
    fun onShareTrack(track: TrackType)
    fun onDisposable(disposer: Disposer)
}
