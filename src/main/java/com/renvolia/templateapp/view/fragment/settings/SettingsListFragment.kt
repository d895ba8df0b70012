/*
 * Shows one of three settings lists as a scrolling column of single-choice rows, picked by the
 * screen name that newInstance puts in the arguments. onCreateView makes the column that
 * onViewCreated fills through row, so it must run first. Each row shows a text, follows a LiveData
 * for its check mark and runs a click action. Area and topic rows take these from view models kept
 * in this fragment's store; station rows take a fixed value and a closure.
 */
package com.renvolia.templateapp.view.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.viewmodel.adapter.area.AreaRowVM
import com.renvolia.templateapp.viewmodel.adapter.categories.CategoryRowVM
import navigation.Navigator
import notifications.Topics
import push.PushRepo
import startup.StartupRepo
import theme.ThemeColor

/**
 * A settings list: the areas (choosing one selects it), the push topics (a click toggles one) or
 * the stations (choosing one makes it the default and closes the list).
 */
class SettingsListFragment : Fragment() {

    /**
     * Set only in onCreateView; reading it earlier throws.
     */
    lateinit var list: LinearLayout
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(requireContext()).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val style = StartupRepo.getStyle()
        val color = ThemeColor(style.primaryBackgroundColor)
        // Row view models live in this screen's store, which clears them when the screen goes.
        val rows = ViewModelProvider(this)
        // Throws when the arguments, the key or a matching Screen name is missing; any screen but
        // the two named ones lists stations.
        when (Navigator.Screen.valueOf(requireArguments().getString(SCREEN)!!)) {
            // A null config gives an empty list; keys "area0", "area1" and so on let a recreated
            // view find and rebind the same view models.
            Navigator.Screen.AREA_SETTINGS -> StartupRepo.getAreaConfig()?.areas.orEmpty().forEachIndexed { i, area ->
                val vm = rows["area$i", AreaRowVM::class.java]
                    .apply { this.style = style; primaryColor = color; listener = areaListener; bindArea(area) }
                row(area.name, vm.selected, vm::onRowClick)
            }
            Navigator.Screen.CATEGORY_SETTINGS -> PushRepo.getTopics().orEmpty().forEachIndexed { i, topic ->
                val vm = rows["topic$i", CategoryRowVM::class.java]
                    .apply { this.style = style; primaryColor = color; listener = topicListener; bindTopic(topic) }
                row(topic.name, vm.checked, vm::toggle)
            }
            else -> StartupRepo.getStations().forEach { station ->
                row(station.name, MutableLiveData(station === StartupRepo.getStation())) {
                    // Selects first, then pops, so the list closes only after the choice is
                    // stored; the check mark is fixed when the row is built, by identity with the
                    // current station.
                    StartupRepo.selectStation(station.stationId)
                    parentFragmentManager.popBackStack()
                }
            }
        }
    }

    private fun row(text: String?, checked: LiveData<Boolean>, click: () -> Unit) {
        // The cast relies on that layout's root being a CheckedTextView; it is inflated without
        // attaching and added below.
        val row = layoutInflater.inflate(android.R.layout.simple_list_item_single_choice, list, false) as CheckedTextView
        row.text = text
        // Observing with the view's lifecycle stops updates to these rows once the view is
        // destroyed, though the view models outlive it.
        checked.observe(viewLifecycleOwner) { row.isChecked = it }
        row.setOnClickListener { click() }
        list.addView(row)
    }

    /**
     * A property initializer, so it exists before onViewCreated hands it to the view models; with
     * no selectedArea holder the choice is dropped.
     */
    private val areaListener = object : AreaRowVM.AreaRowListener {
        override fun openArea(area: Startup.Area) {
            StartupRepo.selectedArea?.set(area)
        }
    }

    private val topicListener = object : CategoryRowVM.CategoryRowListener {
        /** The topic's new state is already stored by PushRepo. */
        override fun openTopic(topic: Topics.NotificationTopic) {}
    }

    companion object {
        private const val SCREEN = "screen"

        fun newInstance(screen: Navigator.Screen) = SettingsListFragment().apply { arguments = bundleOf(SCREEN to screen.name) }
    }
}
