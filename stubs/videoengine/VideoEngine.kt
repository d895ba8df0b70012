package videoengine

/**
 * Stand-in for the video player engine, which can't be had here: it keeps the video it is given
 * and whether it plays, and shows nothing.
 */
class VideoEngine {

    var url: String? = null
        private set
    var isPlaying = false
        private set

    fun load(url: String?) {
        this.url = url
        isPlaying = false
    }

    fun play() {
        isPlaying = url != null
    }

    fun release() {
        url = null
        isPlaying = false
    }
}
