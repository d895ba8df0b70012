package download

import com.renvolia.templateapp.core.od.ODItem

/** A request to download an on-demand episode, under its title. */
class DownloadRequest(val title: String? = null, val item: ODItem? = null, odItem: ODItem? = null) {

    val episode: ODItem? = item ?: odItem
}
