/*
 * Downloads each episode's audio, one at a time on a single background thread, into a downloads
 * folder in the app's files directory, with a file name derived from the audio URL. A synchronized
 * set of URLs marks what is in progress: start adds the URL, and the worker or cancel removes it.
 * The worker renames the finished partial file only if its URL is still in the set.
 */
package download

import com.renvolia.framework.lifecycle.AppLifecycleManager
import com.renvolia.templateapp.core.od.ODItem
import java.io.File
import java.net.URL
import java.util.concurrent.Executors

/**
 * Downloads of on-demand episodes into the app's storage, one file per episode's audio URL.
 */
object DownloadManager {

    private val executor = Executors.newSingleThreadExecutor()
    private val downloading = java.util.Collections.synchronizedSet(mutableSetOf<String>())

    private fun file(item: ODItem): File? {
        val url = item.audioUrl ?: return null
        val dir = File(AppLifecycleManager.application?.filesDir ?: return null, "downloads")
        return File(dir, url.hashCode().toUInt().toString(16) + "." + url.substringAfterLast('.', "mp3").take(4))
    }

    fun isDownloaded(item: ODItem): Boolean = file(item)?.exists() == true

    fun isDownloading(item: ODItem): Boolean = item.audioUrl in downloading

    /** Fetches the episode's audio; a cancel or a failure leaves no file. */
    fun start(request: DownloadRequest) {
        val item = request.episode ?: return
        val url = item.audioUrl ?: return
        val file = file(item) ?: return
        // A URL already in the set is not queued a second time.
        if (!downloading.add(url)) return
        executor.execute {
            val part = File(file.parentFile, file.name + ".part")
            runCatching {
                file.parentFile?.mkdirs()
                URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                // After a cancel the download still runs to its end, but the file is not kept; the
                // partial file is deleted below.
                if (url in downloading) part.renameTo(file)
            }
            part.delete()
            downloading.remove(url)
        }
    }

    fun cancel(request: DownloadRequest) {
        request.episode?.audioUrl?.let(downloading::remove)
    }

    fun delete(request: DownloadRequest) {
        request.episode?.let(::file)?.delete()
    }
}
