package com.renvolia.templateapp.viewmodel.view.advert

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renvolia.templateapp.core.startup.Startup

/**
 * An advert slot (MPU) in a list: which advert shows at which position.
 */
class MPUAdvertVM : ViewModel() {

    val advert = MutableLiveData<Startup.Advert?>()

    var position: Int = -1
        private set

    fun bind(advert: Startup.Advert, position: Int) {
        this.advert.value = advert
        this.position = position
    }
}
