package playback

/** Where a played item was started from. */
enum class PlaybackContext { NEWS_ITEM }
