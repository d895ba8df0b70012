/*
 * Wraps an on-demand list row around a child ODItemVM and an optional MPUAdvertVM: bind stores the
 * item and forwards it with its playlist to the child, and download checks pass straight through
 * to it. A click reports a MORE action to the listener along with the item and this row.
 */
package com.renvolia.templateapp.viewmodel.adapter.od

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.viewmodel.view.advert.MPUAdvertVM

import player.PlayableItem as PlaybackService

import common.ChildViewModelLazy as ViewModelDelegate

import actions.ItemAction

import base.BaseViewModel

class ODListItemVM : BaseViewModel<ODListItemVM.ODListItemListener>() {

    interface ODListItemListener : Listener<ODListItemVM> {
        fun onAction(actionType: ItemAction, item: ODItem, odListItemVM: ODListItemVM)
    }

    lateinit var strings: Languages.Language.Strings

    private var odItem: ODItem? = null

    val itemVM by ViewModelDelegate(this, ODItemVM::class)
    val mpuAdvertVM by ViewModelDelegate(this, MPUAdvertVM::class)

    fun bind(theme: Startup.LayoutType,
             odItem: ODItem,
             playlist: List<ODItem>,
             commercial: Startup.Advert?,
             position: Int) {
        this.odItem = odItem
        itemVM.bind(theme, odItem, playlist)
        if (commercial != null) mpuAdvertVM.bind(commercial, position)
    }

    fun isDownloadable(service: PlaybackService?): Boolean {
        return itemVM.isDownloadable(service)
    }

    fun onItemClicked() {
        odItem?.run {
            // Inside run, this is the ODItem, so the row itself must be named as
            // this@ODListItemVM; nothing happens before bind.
            listener()?.onAction(ItemAction.MORE, this, this@ODListItemVM)
        }
    }
}
