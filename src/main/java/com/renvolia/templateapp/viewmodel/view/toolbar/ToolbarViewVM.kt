package com.renvolia.templateapp.viewmodel.view.toolbar

import androidx.lifecycle.MutableLiveData
import viewmodel.AIMViewModel

/**
 * A screen's toolbar: the title it shows.
 */
class ToolbarViewVM : AIMViewModel() {

    val title = MutableLiveData<String?>()

    fun setTitle(title: String?) {
        this.title.value = title
    }
}
