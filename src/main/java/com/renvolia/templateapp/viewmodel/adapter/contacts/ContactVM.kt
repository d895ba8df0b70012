/*
 * Holds one contact for a row and hands it to the listener when the row is clicked. bindContact
 * only stores the reference, and a click before binding or without a listener does nothing.
 */
package com.renvolia.templateapp.viewmodel.adapter.contacts

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.styles.Styles
import base.BaseVM
import contactinfo.Contact

class ContactVM : BaseVM<ContactVM.ContactListener>() {

    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings

    var contact: Contact? = null
        private set

    fun bindContact(contact: Contact) {
        this.contact = contact
    }

    fun onClick() {
        contact?.run { listener?.openContact(this) }
    }

    interface ContactListener : BaseVM.Listener<ContactVM> {
        fun openContact(contact: Contact)
    }

    override fun onCleared() {
        super.onCleared()
    }

}
