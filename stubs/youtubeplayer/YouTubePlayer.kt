// Stand-in for the YouTube player SDK, which can't be had here: its controller keeps the video,
// play and full-screen state that its callers set and tells their listeners; it shows nothing.
package youtubeplayer

import androidx.annotation.IdRes

interface YouTubeControllerListener {
    fun onControllerCreated(controller: YouTubeController)
    fun onPlayerReady(isFullScreenActive: Boolean)
}

interface FullScreenListener {
    fun onStateChanged(active: Boolean)
    fun onVideoBuffering()
    fun onVideoPaused()
    fun onVideoPlaying()
}

interface PlaybackListener {
    fun onPlayingChanged(playing: Boolean)
}

object YouTubePlayerProvider

/** A player in the container [containerId]. */
class YouTubePlayer(val apiKey: String, val autoplay: Boolean, val provider: YouTubePlayerProvider, @IdRes val containerId: Int) {

    fun initialize(listener: YouTubeControllerListener, fullScreen: FullScreenListener, playback: PlaybackListener) {
        listener.onControllerCreated(YouTubeController(autoplay, fullScreen, playback))
        listener.onPlayerReady(false)
    }
}

class YouTubeController(private val autoplay: Boolean, private var fullScreen: FullScreenListener?, private var playback: PlaybackListener?) {

    var videoId: String? = null
        private set
    var isPlaying = false
        private set
    var isFullScreen = false
        private set

    fun loadVideo(videoId: String, title: String?) {
        this.videoId = videoId
        if (autoplay) setPlaying(true)
    }

    fun pause() = setPlaying(false)

    fun stop() = setPlaying(false)

    fun setFullScreen(active: Boolean) {
        isFullScreen = active
        fullScreen?.onStateChanged(active)
    }

    fun dispose() {
        setPlaying(false)
        fullScreen = null
        playback = null
    }

    private fun setPlaying(playing: Boolean) {
        if (isPlaying == playing) return
        isPlaying = playing
        if (playing) fullScreen?.onVideoPlaying() else fullScreen?.onVideoPaused()
        playback?.onPlayingChanged(playing)
    }
}
