package video

import com.renvolia.framework.videoplayer.VideoPlayer
import disposable.DisposerListener

/** Is told when an article's video player shows, and given what releases it. */
interface VideoPlayerShownListener : DisposerListener {
    fun onVideoPlayerShown(videoPlayer: VideoPlayer?)
}
