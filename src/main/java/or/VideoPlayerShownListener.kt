package or

import com.renvolia.framework.videoplayer.VideoPlayer
import sx.DisposerListener

/** Is told when an article's video player shows, and given what releases it. */
interface VideoPlayerShownListener : DisposerListener {
    fun onVideoPlayerShown(videoPlayer: VideoPlayer?)
}
