/*
 * Hosts the play bar and ties its PhoneAndTabletPlayBarVM to the PlayBar that forms this
 * fragment's root view. onViewCreated gives the view model the player, strings, colour and
 * lifecycle manager. It then binds the view model to the host activity with the expanded flag from
 * the arguments. After that the bar follows the view model's state, its buttons call the view
 * model's actions, and the item list and selected item are observed. showItems redraws the title
 * and the carousel on each item-list change, and carousel clicks go back through the view model's
 * playBarCallbacks.
 */
package com.renvolia.templateapp.view.fragment.playbar

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.renvolia.framework.lifecycle.AppLifecycleManager
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.FragmentAIMViewModelLazy
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.view.activity.playbar.PlayBarHostActivity
import com.renvolia.templateapp.view.fragment.home.HomeFragment
import com.renvolia.templateapp.viewmodel.adapter.playbar.PlayBarItemVM
import com.renvolia.templateapp.viewmodel.view.playbar.PhoneAndTabletPlayBarVM
import player.MediaPlayer
import playbaritems.PlayBarItem
import playbarview.PlayBar
import playbarview.PlayBarState
import startup.StartupRepo
import theme.ThemeColor

/**
 * The play bar of a screen that hosts it (a PlayBarHost).
 */
class PlayBarFragment : Fragment(R.layout.fragment_play_bar) {

    val viewModel: PhoneAndTabletPlayBarVM by FragmentAIMViewModelLazy(
        this, PhoneAndTabletPlayBarVM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val vm = viewModel
        // The player, strings, colour and lifecycle manager are set before bind below, which is
        // handed the host.
        vm.player = MediaPlayer
        vm.strings = LanguagesFeedRepo.strings
        vm.playBarBgColor = ThemeColor(StartupRepo.getStyle().primaryBackgroundColor)
        vm.appLifecycleManager = AppLifecycleManager
        // The activity must implement PlayBarHost and the fragment must have arguments, as
        // newInstance provides; otherwise this line throws.
        vm.bind(requireActivity() as PhoneAndTabletPlayBarVM.PlayBarHost, requireArguments().getBoolean(EXPANDED))
        // The layout's root view must be a PlayBar for this cast to succeed.
        val playBar = view as PlayBar
        // The bar takes its state before it reports ready, so an expanded bar stays expanded.
        vm.playBarState.value?.let(playBar::setState)
        vm.playBarState.observe(viewLifecycleOwner, playBar::setState)
        playBar.listener = vm.playBarListener
        // The bar itself serves as the carousel that the callbacks drive.
        vm.playBarCallbacks.setCarousel(playBar)
        view.findViewById<View>(R.id.play_bar_previous).setOnClickListener { vm.playPreviousItem() }
        view.findViewById<View>(R.id.play_bar_next).setOnClickListener { vm.playNextItem() }
        view.findViewById<View>(R.id.play_bar_title).setOnClickListener {
            // The title toggles the bar: when it is expanded, a tap collapses it; in any other
            // state, a tap expands it.
            if (playBar.state == PlayBarState.EXPANDED) vm.collapse() else vm.expand()
        }
        view.findViewById<View>(R.id.play_bar_seek_start).setOnClickListener { vm.seekToStart() }
        view.findViewById<View>(R.id.play_bar_seek_end).setOnClickListener { vm.seekToEnd() }
        view.findViewById<View>(R.id.play_bar_close).setOnClickListener { vm.dismissPlayBar() }
        val sleep = view.findViewById<View>(R.id.play_bar_sleep)
        // The sleep button appears only while the view model reports a sleep timer as available.
        vm.sleepTimerAvailable.observe(viewLifecycleOwner) { sleep.isVisible = it }
        // On home the home screen starts the sleep timer; other screens open it themselves.
        sleep.setOnClickListener {
            (parentFragmentManager.findFragmentById(R.id.home_container) as? HomeFragment)?.viewModel?.startSleepTimer()
                ?: (requireActivity() as PlayBarHostActivity).showSleepTimer()
        }
        vm.playBarItems.observe(viewLifecycleOwner) { items -> showItems(playBar, items) }
        // Each selection is shown once and then cleared, so the value kept in the LiveData is not
        // shown again when a new view observes it. A null selection is skipped.
        vm.selectedItem.observe(viewLifecycleOwner) { item ->
            item ?: return@observe
            vm.showItem(item)
            vm.clearSelectedItem()
        }
    }

    private fun showItems(playBar: PlayBar, items: List<PlayBarItem>) {
        val vm = viewModel
        // The first NOW_PLAYING item, or null when there is none; a null clears the title text.
        val playing = items.firstOrNull { it.type == PlayBarItem.Type.NOW_PLAYING }
        playBar.findViewById<TextView>(R.id.play_bar_title).text = playing?.let { PlayBarItemVM(it).title }
        // Only a present playing item is reported as changed.
        playing?.let(vm.playBarCallbacks::onItemChanged)
        // The options button acts on the playing item of this render; with none playing, a tap
        // does nothing.
        playBar.findViewById<View>(R.id.play_bar_options).setOnClickListener {
            playing?.let { vm.playBarCallbacks.onItemSelected(PlayBarItemVM(it)) }
        }
        val carousel = playBar.findViewById<LinearLayout>(R.id.play_bar_carousel)
        // The carousel is rebuilt from scratch on every change.
        carousel.removeAllViews()
        items.forEach { item ->
            carousel.addView(TextView(requireContext()).apply {
                // Title and subtitle, with missing ones dropped and the rest joined with " - "; an
                // item with a title but no subtitle shows just the title.
                text = listOfNotNull(PlayBarItemVM(item).title, PlayBarItemVM(item).subtitle).joinToString(" - ")
                // Opaque white in ARGB form.
                setTextColor(0xFFFFFFFF.toInt())
                setPadding(0, 8, 0, 8)
                setOnClickListener {
                    val station = item.playable as? Startup.Station
                    // A station that is not the now-playing item switches to that station;
                    // anything else, including the playing station, is reported as selected.
                    if (station != null && item.type != PlayBarItem.Type.NOW_PLAYING) vm.playBarCallbacks.onStationClicked(station, null)
                    else vm.playBarCallbacks.onItemSelected(PlayBarItemVM(item))
                }
            })
        }
    }

    companion object {
        private const val EXPANDED = "expanded"

        fun newInstance(expanded: Boolean) = PlayBarFragment().apply { arguments = bundleOf(EXPANDED to expanded) }
    }
}
