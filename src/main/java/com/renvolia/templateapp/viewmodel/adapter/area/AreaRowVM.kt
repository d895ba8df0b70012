/*
 * Tracks whether one area row is the currently selected area and reports clicks on it. bindArea
 * stores the area, subscribes changeListener to the shared StartupRepo.selectedArea field and sets
 * selected at once. After that, every change to that field recomputes selected by reference
 * identity. onCleared unsubscribes the listener.
 */
package com.renvolia.templateapp.viewmodel.adapter.area

import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import startup.StartupRepo
import theme.ThemeColor
import base.BaseVM

class AreaRowVM : BaseVM<AreaRowVM.AreaRowListener>() {

    lateinit var style: Styles.Style
    lateinit var primaryColor: ThemeColor

    var area: Startup.Area? = null
        private set
    private var areaObservable: ObservableField<Startup.Area>? = null

    val selected = MutableLiveData<Boolean>(false)

    /**
     * Fires on any change to the shared selected-area field and repeats the identity check against
     * this row's current area.
     */
    private val changeListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(
            sender: Observable,
            propertyId: Int,
        ) {
            updateSelected(area, areaObservable)
        }
    }

    // The row is selected when the observed area is this row's area instance.
    private fun updateSelected(
        area: Startup.Area?,
        observable: ObservableField<Startup.Area>?,
    ) {
        // Before bindArea the row has no area, so selected keeps its previous value instead of
        // becoming false.
        if (area == null) return
        observable?.run {
            selected.value = get() === area
        }
    }

    fun bindArea(area: Startup.Area) {
        this.area = area
        areaObservable = StartupRepo.selectedArea

        areaObservable?.addOnPropertyChangedCallback(changeListener)

        // Computes the selection now, because the callback only fires on later changes to the
        // field.
        updateSelected(area, areaObservable)
    }

    fun onRowClick() {
        // Does nothing when no area is bound or no listener is set.
        area?.run { listener?.openArea(this) }
    }

    interface AreaRowListener : BaseVM.Listener<AreaRowVM> {
        fun openArea(area: Startup.Area)
    }

    override fun onCleared() {
        super.onCleared()
        areaObservable?.removeOnPropertyChangedCallback(changeListener)
    }

}
