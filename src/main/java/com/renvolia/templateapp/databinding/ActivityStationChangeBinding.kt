/*
 * Binds the station-change layout. Both views are looked up when the binding is made. setViewModel
 * observes the view model's station name, so the text follows every change while the observing
 * lifecycle is active.
 */
package com.renvolia.templateapp.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.renvolia.templateapp.R
import com.renvolia.templateapp.viewmodel.activity.stationchange.StationChangeActivityVM

/** Binding of activity_station_change: the station's image and the name of the station it changes to. */
class ActivityStationChangeBinding private constructor(private val root: View) : ViewBinding {

    val stationImage: ImageView = root.findViewById(R.id.station_image)
    val stationName: TextView = root.findViewById(R.id.station_name)

    override fun getRoot(): View = root

    fun setViewModel(vm: StationChangeActivityVM) {
        // The root's context must be a LifecycleOwner, such as a ComponentActivity, or the cast
        // throws; observation stops when that owner is destroyed.
        vm.stationName.observe(root.context as LifecycleOwner) { stationName.text = it }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_station_change, null, false))

        @JvmStatic
        fun bind(view: View) = ActivityStationChangeBinding(view)
    }
}
