/*
 * Mirrors a notification topic's enabled flag into the checked LiveData and flips the flag on
 * toggle. bindTopic detaches the listener from any previous topic, copies the current flag and
 * then subscribes. Later changes to enabled, including those made by toggle, therefore flow back
 * into checked.
 */
package com.renvolia.templateapp.viewmodel.adapter.categories

import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.renvolia.templateapp.core.styles.Styles
import theme.ThemeColor
import base.BaseVM
import notifications.Topics

class CategoryRowVM : BaseVM<CategoryRowVM.CategoryRowListener>() {

    lateinit var style: Styles.Style
    lateinit var primaryColor: ThemeColor

    val checked = MutableLiveData<Boolean>(false)

    var notificationTopic: Topics.NotificationTopic? = null
        private set
    private var topicState: ObservableField<Boolean>? = null

    private val topicListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(
            sender: Observable,
            propertyId: Int,
        ) {
            // A null flag is shown as unchecked.
            checked.value = topicState?.get() ?: false
        }
    }

    fun bindTopic(item: Topics.NotificationTopic) {
        // Unsubscribing first lets a reused row be rebound without the old topic still driving
        // checked.
        topicState?.removeOnPropertyChangedCallback(topicListener)
        notificationTopic = item
        topicState = item.enabled
        checked.value = item.enabled.get()
        item.enabled.addOnPropertyChangedCallback(topicListener)
    }

    fun toggle() {
        notificationTopic?.run {
            // A null flag counts as false, so it becomes true. Setting the flag triggers
            // topicListener, which updates checked before the listener is told.
            enabled.set(!(enabled.get() ?: false))
            listener?.openTopic(this)
        }
    }

    interface CategoryRowListener : BaseVM.Listener<CategoryRowVM> {
        fun openTopic(topic: Topics.NotificationTopic)
    }

    override fun onCleared() {
        super.onCleared()
        notificationTopic?.enabled?.removeOnPropertyChangedCallback(topicListener)
    }

}
