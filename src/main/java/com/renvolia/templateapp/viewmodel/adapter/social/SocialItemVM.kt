/*
 * Holds the display state for one social post. bind copies the image URL and text from the item
 * and turns its publish time into relative text using the language strings. Style and strings are
 * lateinit, so they must be set through the setters before bind or any getter reads them.
 */
package com.renvolia.templateapp.viewmodel.adapter.social

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.social.SocialItem
import com.renvolia.templateapp.core.styles.Styles

import theme.ThemeColor as PrimaryColor

import base.BaseVM

/**
 * Item view model for [SocialItem]s
 */
class SocialItemVM : BaseVM<Any>() {

    // #########
    // VARIABLES
    // #########

    private lateinit var style: Styles.Style
    private lateinit var strings: Languages.Language.Strings

    private var item: SocialItem? = null
    private var imageUrl: String? = null
    private var timeText: String? = null
    private var text: String? = null
    /**
     * Assigned from outside this class; reading it before that throws.
     */
    lateinit var primaryColor: PrimaryColor

    // #######
    // GETTERS
    // #######

    fun getImageUrl() = imageUrl
    fun getTimeText() = timeText
    fun getText() = text
    fun getStyle() = style
    fun getStrings() = strings

    // #######
    // SETTERS
    // #######

    fun setStyle(style: Styles.Style) {
        this.style = style
    }

    fun setStrings(strings: Languages.Language.Strings) {
        this.strings = strings
    }

    // #######
    // METHODS
    // #######

    fun bind(item: SocialItem) {
        setStyle(getStyle())
        setStrings(getStrings())
        this.item = item
        imageUrl = item.imageUrl
        // Null when the item has no publish time; otherwise the relative time text is built with
        // the current strings.
        timeText = item.publishTime?.let { item.getTimeFromNow(it, getStrings()) }
        text = item.text
    }

    override fun onCleared() {
        super.onCleared()
    }
}
