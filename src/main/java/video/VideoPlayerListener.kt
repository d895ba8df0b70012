package video

import com.renvolia.framework.videoplayer.VideoPlayer
import disposable.DisposerListener

/** Is handed the video player of a media item, and what releases it. */
interface VideoPlayerListener : DisposerListener {
    fun setVideoPlayer(videoPlayer: VideoPlayer?)
}
