package downloads

import com.renvolia.templateapp.core.od.ODItem
import download.DownloadManager
import ondemandlist.EpisodeListFragment

/** The downloaded episodes among the loaded feeds. */
class DownloadsFragment : EpisodeListFragment() {

    override fun episodes(feeds: Map<String?, List<ODItem>>) = feeds.values.flatten().filter(DownloadManager::isDownloaded)
}
