package sx

import com.renvolia.templateapp.core.tracks.TrackType
import disposable.Disposer
import gt.HeroAction
import gt.HeroInfo

/**
 * What a list of tracks reports when its tracks are used.
 */
interface TrackListener {
    fun onMetadata(metadata: HeroInfo, actions: List<HeroAction>)
    fun onShareTrack(track: TrackType)
    fun onDisposable(disposer: Disposer)
}
