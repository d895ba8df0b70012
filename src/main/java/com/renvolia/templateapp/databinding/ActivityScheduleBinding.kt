/*
 * Binds the schedule layout. The title view and the toolbar actions are looked up once.
 * setViewModel copies the view model's title a single time.
 */
package com.renvolia.templateapp.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.renvolia.templateapp.R
import com.renvolia.templateapp.viewmodel.activity.schedule.ScheduleActivityVM

/** The schedule screen: title, toolbar actions and the page container. */
class ActivityScheduleBinding(private val root: View) : ViewBinding {

    val toolbarActions = ToolbarActionsBinding.bind(root)
    /**
     * Expects a page_title view in activity_schedule; findViewById returns null otherwise, and
     * this non-null property then throws when the binding is made.
     */
    val title: TextView = root.findViewById(R.id.page_title)

    override fun getRoot(): View = root

    fun setViewModel(vm: ScheduleActivityVM) {
        title.text = vm.title
    }

    companion object {
        @JvmStatic
        fun bind(view: View) = ActivityScheduleBinding(view)

        /**
         * Inflates with no parent, as the on-demand binding does.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_schedule, null))
    }
}
