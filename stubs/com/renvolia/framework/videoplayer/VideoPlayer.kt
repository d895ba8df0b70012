// Stand-in for the framework's video player, whose engine can't run here: it keeps the playlist
// and position that its callers set; it shows nothing.
package com.renvolia.framework.videoplayer

import player.PlayableItem

class VideoPlayer {

    var playlist: List<PlayableItem> = emptyList()
        private set
    var index = -1
        private set

    fun setPlaylist(items: List<PlayableItem>, index: Int) {
        playlist = items
        this.index = index
    }

    fun release() = setPlaylist(emptyList(), -1)
}

/** Makes the video players. */
object VideoPlayerProvider {
    fun create() = VideoPlayer()
}

/** What a video view needs to make its player. */
class VideoPlayerConfig(val provider: VideoPlayerProvider)

typealias VideoParams = VideoPlayerConfig
