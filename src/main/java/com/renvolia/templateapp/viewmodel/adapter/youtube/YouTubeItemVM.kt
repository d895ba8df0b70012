/*
 * Holds one video row's item and layout type, both null until bind sets them together; its
 * callback type is Any, and it makes no callback calls.
 */
package com.renvolia.templateapp.viewmodel.adapter.youtube

import base.BaseVM
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.youtube.YouTubeItem

/** A video in a list: its title and thumbnail. */
class YouTubeItemVM : BaseVM<Any>() {

    var item: YouTubeItem? = null
        private set
    var layoutType: Startup.LayoutType? = null
        private set

    fun bind(layoutType: Startup.LayoutType, item: YouTubeItem) {
        this.layoutType = layoutType
        this.item = item
    }
}
