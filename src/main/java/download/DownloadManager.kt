package download

/**
 * Downloads of on-demand episodes.
 */
object DownloadManager
