package downloads

/** The screen that shows the downloads list. */
interface DownloadsFragmentListener {
    fun showDownloads()
}
