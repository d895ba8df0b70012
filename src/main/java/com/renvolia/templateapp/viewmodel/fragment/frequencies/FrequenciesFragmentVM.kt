/*
 * Drives the frequencies screen from location events. initialize reports the frequencies feature
 * to the navigator, registers this object with LocationService and attaches the view, and
 * onCleared unregisters it again. onAttach publishes the default frequency list and asks the view
 * to show the location request. Each LocationEvent then lands in one of the LiveData fields: a
 * fresh location, fallback coordinates when permission is denied or the request fails, or a
 * granted flag.
 */
package com.renvolia.templateapp.viewmodel.fragment.frequencies

import android.location.Location
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.renvolia.templateapp.core.startup.Startup
import location.LocationEvent
import location.LocationListener
import location.LocationRequest
import location.LocationSource
import featurenavigation.Navigator
import location.LocationService
import startup.StartupRepo
import frequencies.Frequency
import frequencies.FrequencySource
import location.LocationPrompt
import frequencies.FrequencyDefaults
import fragmentviewmodel.BaseViewModel

class FrequenciesFragmentVM : BaseViewModel<FrequenciesFragmentVM.FrequenciesView>(), LocationListener,
    FrequencySource {
    interface FrequenciesView : BaseViewModel.View<FrequenciesFragmentVM> {
        fun showLocationRequest(locationRequest: LocationRequest)
    }
    val frequencies: MutableLiveData<List<Frequency>> = MutableLiveData()
    val location: MutableLiveData<Location> = MutableLiveData()
    val fallbackLatitude: MutableLiveData<Double> = MutableLiveData()
    val fallbackLongitude: MutableLiveData<Double> = MutableLiveData()
    /**
     * Only ever set to true here; a denial leaves it unchanged and fills the fallback coordinates
     * instead.
     */
    val permissionGranted: MutableLiveData<Boolean> = MutableLiveData()
    override fun onAttach() {
        frequencies.value = FrequencyDefaults.frequencies()
        view?.showLocationRequest(request)
    }
    /**
     * Writes go through LiveData.value, which must be set on the main thread, so events are
     * expected to arrive there; any event type not matched below is ignored.
     */
    override fun onLocationEvent(evt: LocationEvent) {
        when (evt.type) {
            LocationEvent.Type.UPDATED -> location.value = evt.location
            LocationEvent.Type.PERMISSION_DENIED, LocationEvent.Type.REQUEST_FAILED -> {
                fallbackLatitude.value = FrequencyDefaults.fallbackLatitude()
                fallbackLongitude.value = FrequencyDefaults.fallbackLongitude()
            }
            LocationEvent.Type.PERMISSION_GRANTED -> permissionGranted.value = true
            else -> Unit
        }
    }

    fun initialize(
        navigator: Navigator?
    ) {
        // first() throws when no frequencies feature exists, and that happens before registration
        // with LocationService.
        navigator?.open(
            Navigator.Destination.FREQUENCIES,
            StartupRepo.features(Startup.FeatureType.FREQUENCIES).first()
        )
        LocationService.register(this)
        view?.attachTo(this)
    }

    override fun onCleared() {
        super.onCleared()
        LocationService.unregister(this)
    }

    /**
     * Built during construction like the other property initializers, so it is ready by the time
     * onAttach hands it to the view even though it is declared last; both minimum-displacement
     * entries in the bundle are zero.
     */
    private val request = LocationRequest(
        LocationSource.CURRENT_LOCATION,
        Bundle().apply {
            putFloat("gs_min_displacement_meters", 0.0f)
            putFloat("android_min_displacement_meters", 0.0f)
        },
        "Requesting location...",
        LocationPrompt(
            "I need location, are you sure",
            "I'm sure",
            "Retry"
        ),
        true,
        1
    )
}
