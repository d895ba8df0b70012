// Stand-in for the audio player engine, which can't run here: it keeps the audio it is given and
// whether it plays; it plays no sound.
package audio

class AudioPlayer {

    var url: String? = null
        private set
    var isPlaying = false
        private set

    fun play(url: String?) {
        this.url = url
        isPlaying = url != null
    }

    fun pause() {
        isPlaying = false
    }
}
