/*
 * Row model for a list of social posts. bind stores the item and passes it to a child SocialItemVM
 * for the shared post content. It also keeps the sender name, the caption and a network icon for
 * the row. Clicks and the share action are reported to the Listener with the bound item, and they
 * are ignored until the row has been bound.
 */
package com.renvolia.templateapp.viewmodel.adapter.social

import com.renvolia.templateapp.core.social.SocialItem

import actions.ItemAction

import base.BaseVM

import common.ChildViewModelLazy

import icons.SocialIcons

/**
 * Item view model for [SocialItem]s
 */
class SocialListItemVM : BaseVM<SocialListItemVM.Listener>() {

    // #########
    // INTERFACE
    // #########

    /**
     * Listener interface - notifies of clicks and actions
     */
    interface Listener : BaseVM.BaseListener<SocialListItemVM> {
        fun onItemClicked(item: SocialItem)
        fun onAction(action: ItemAction, item: SocialItem)
    }

    // #########
    // VARIABLES
    // #########

    private var item: SocialItem? = null
    private var fromName: String? = null
    private var caption: String? = null
    private var iconRes: Int? = null

    fun getFromName() = fromName
    fun getCaption() = caption
    fun getIconRes() = iconRes

    // #######
    // METHODS
    // #######

    @get:JvmName("socialItemVmDelegate")
    private val socialItemVm: SocialItemVM by ChildViewModelLazy(this, SocialItemVM::class)
    /**
     * The private delegate carries a JvmName so that its generated getter does not clash with this
     * public function on the JVM.
     */
    fun getSocialItemVm() = socialItemVm

    fun bind(socialItem: SocialItem) {
        item = socialItem
        getSocialItemVm().bind(socialItem)
        fromName = socialItem.fromName
        caption = socialItem.caption
        // Facebook, Twitter and Instagram each map to their SocialIcons resource; other types
        // assign no icon here.
        when (socialItem.type) {
            SocialItem.SocialType.FACEBOOK -> iconRes = SocialIcons.FACEBOOK
            SocialItem.SocialType.TWITTER -> iconRes = SocialIcons.TWITTER
            SocialItem.SocialType.INSTAGRAM -> iconRes = SocialIcons.INSTAGRAM
            else -> {}
        }
    }

    fun onItemClick() {
        // Nothing is sent when bind has not run or no listener is set.
        item?.apply { getListener()?.onItemClicked(this) }
    }

    fun onShare() {
        // Share is reported as ItemAction.SHARE together with the item, leaving the sharing itself
        // to the Listener.
        item?.apply { getListener()?.onAction(ItemAction.SHARE, this) }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
