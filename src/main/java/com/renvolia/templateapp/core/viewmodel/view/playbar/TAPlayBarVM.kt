package com.renvolia.templateapp.core.viewmodel.view.playbar

import androidx.lifecycle.ViewModel
import playbaritems.PlayBarRepo

/**
 * Keeps the play bar's items in step with the player while the play bar lives.
 */
class TAPlayBarVM : ViewModel() {

    fun initialise() = PlayBarRepo.start()

    override fun onCleared() = PlayBarRepo.stop()
}
