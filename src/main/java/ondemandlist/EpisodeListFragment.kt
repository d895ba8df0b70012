/*
 * Builds a list of on-demand episodes without an adapter. It observes the repo's episodes by feed,
 * lets the subclass pick which ones to show, and rebuilds every row on each change. A tapped row
 * is reported through onItemClicked to onAction. onAction opens the download dialog for
 * downloadable episodes. downloadSheet then asks for confirmation and passes the request to the
 * host activity. Subclasses must set whatever episodes() reads before this onViewCreated runs.
 */
package ondemandlist

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import actions.ItemAction
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.od.ODFeedRepo
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.viewmodel.adapter.od.ODItemVM
import com.renvolia.templateapp.viewmodel.adapter.od.ODListItemVM
import com.renvolia.templateapp.viewmodel.view.playbar.PhoneAndTabletPlayBarVM
import download.DownloadRequest
import player.MediaPlayer

/**
 * A list of on-demand episodes of the loaded feeds: a row shows the title and date, its button
 * plays the episode (unless locked), and a click on it offers its download.
 */
abstract class EpisodeListFragment : Fragment(R.layout.fragment_list), ODListItemVM.ODListItemListener {

    /** The episodes this list shows, of the loaded feeds by feed id. */
    abstract fun episodes(feeds: Map<String?, List<ODItem>>): List<ODItem>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every emission replaces the list with the subclass's selection from the map of feed id
        // to episodes.
        ODFeedRepo.observeEpisodes(viewLifecycleOwner) { show(episodes(it)) }
    }

    private fun show(items: List<ODItem>) {
        val list = requireView().findViewById<LinearLayout>(R.id.list_items)
        // Old rows are dropped first so that a rebuild does not append duplicates.
        list.removeAllViews()
        items.forEachIndexed { position, item ->
            val vm = ViewModelProvider(this)["episode:$position", ODListItemVM::class.java]
            // Strings, player and listeners are set before bind so the view model has them when it
            // binds.
            vm.strings = LanguagesFeedRepo.strings
            vm.itemVM.player = MediaPlayer
            vm.setListener(this)
            vm.itemVM.setListener(downloadSheet)
            // The whole list goes in as the playlist, with the row's position in it.
            vm.bind(Startup.LayoutType.THEME_ONE, item, items, null, position)
            list.addView(row(vm))
        }
    }

    private fun row(vm: ODListItemVM) = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        // Padding is in pixels.
        setPadding(0, 12, 0, 12)
        addView(TextView(context).apply { text = vm.itemVM.title; textSize = 16f })
        addView(TextView(context).apply { text = vm.itemVM.publishDate })
        addView(Button(context).apply {
            // The button label follows the locked state for as long as the view lives.
            vm.itemVM.lockedState.observe(viewLifecycleOwner) { setText(if (it) R.string.od_locked else R.string.od_play) }
            // The button runs the row's primary action; the play or locked behaviour is up to the
            // item view model.
            setOnClickListener { vm.itemVM.onPrimaryAction() }
        })
        // A tap on the row goes to the list view model, which reports back through onAction.
        setOnClickListener { vm.onItemClicked() }
    }

    override fun onAction(actionType: ItemAction, item: ODItem, odListItemVM: ODListItemVM) {
        // The action type is ignored: any action on a downloadable episode opens its download
        // dialog, and any other episode is left as it is.
        if (odListItemVM.isDownloadable(item)) odListItemVM.itemVM.openDownloadDialog()
    }

    /** The download sheet: its button starts the download through the screen. */
    private val downloadSheet = object : ODItemVM.ODItemListener {
        // Missing strings fall back to English labels. Confirming does nothing when the activity
        // is not a PlayBarHost.
        override fun onDownloadRequested(downloadItem: DownloadRequest) {
            val strings = LanguagesFeedRepo.strings
            AlertDialog.Builder(requireContext()).setTitle(downloadItem.title)
                .setPositiveButton(strings.podcasts_menu_option_download_start ?: "Download") { _, _ ->
                    (activity as? PhoneAndTabletPlayBarVM.PlayBarHost)?.startDownload(downloadItem)
                }
                .setNegativeButton(strings.cancel ?: "Cancel", null)
                .show()
        }
    }
}
