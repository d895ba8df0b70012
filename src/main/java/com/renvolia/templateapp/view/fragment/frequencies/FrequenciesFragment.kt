/*
 * Lists the frequency labels and writes into one label the coordinates they are ordered for, or a
 * location request's message. attachTo observes three view model values: the frequency list
 * redraws the rows, while a new location or a new fallback longitude calls showNear. showNear
 * writes the coordinates and stores frequenciesNear's result back into the frequency list, so its
 * observer redraws the rows. A location request is shown in the same label and handed to
 * LocationService.
 */
package com.renvolia.templateapp.view.fragment.frequencies

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.FragmentAIMViewModelLazy
import com.renvolia.templateapp.viewmodel.fragment.frequencies.FrequenciesFragmentVM
import location.LocationRequest
import featurenavigation.Navigator
import location.LocationService

/**
 * The station's frequencies: as configured at first, then nearest first for the device's
 * location, or for the fallback coordinates when no location can be had.
 */
class FrequenciesFragment : Fragment(R.layout.fragment_frequencies), FrequenciesFragmentVM.FrequenciesView {

    val viewModel: FrequenciesFragmentVM by FragmentAIMViewModelLazy(
        this, FrequenciesFragmentVM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    /**
     * A getter, not a stored view: each read looks the label up in the current view, so it is only
     * valid while the view exists.
     */
    private val place get() = requireView().findViewById<TextView>(R.id.frequencies_location)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.attach(this)
        viewModel.initialize(requireActivity() as? Navigator)
    }

    override fun showLocationRequest(locationRequest: LocationRequest) {
        place.text = locationRequest.message
        LocationService.request = locationRequest
    }

    override fun attachTo(vm: FrequenciesFragmentVM) {
        val list = requireView().findViewById<LinearLayout>(R.id.frequencies)
        vm.frequencies.observe(viewLifecycleOwner) { frequencies ->
            list.removeAllViews()
            frequencies.forEach { list.addView(TextView(requireContext()).apply { text = it.label; setPadding(0, 8, 0, 8) }) }
        }
        vm.location.observe(viewLifecycleOwner) { showNear(vm, it.latitude, it.longitude) }
        // Only a change of the fallback longitude redraws; the latitude is read as it stands then,
        // or 0.0 when unset, so longitude 13.4 with no latitude shows "0.0, 13.4".
        vm.fallbackLongitude.observe(viewLifecycleOwner) { showNear(vm, vm.fallbackLatitude.value ?: 0.0, it) }
    }

    private fun showNear(vm: FrequenciesFragmentVM, latitude: Double, longitude: Double) {
        place.text = "$latitude, $longitude"
        // Setting the value runs the frequencies observer, which rebuilds the rows in the new
        // order.
        vm.frequencies.value = vm.frequenciesNear(latitude, longitude)
    }
}
