/*
 * Binds the on-demand layout. Its views are looked up once when the binding is made. setViewModel
 * sets the title and sends clicks on the downloads button to vm.onDownloadsClicked.
 */
package com.renvolia.templateapp.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.renvolia.templateapp.R
import com.renvolia.templateapp.viewmodel.activity.ondemand.OnDemandActivityVM

/** The on-demand screen: title, downloads button, toolbar actions and the page container. */
class ActivityOnDemandBinding(private val root: View) : ViewBinding {

    val toolbarActions = ToolbarActionsBinding.bind(root)
    val title: TextView = root.findViewById(R.id.page_title)
    val showDownloads: View = root.findViewById(R.id.show_downloads)

    override fun getRoot(): View = root

    fun setViewModel(vm: OnDemandActivityVM) {
        title.text = vm.title
        // Each call replaces the earlier listener, so only the last view model bound gets the
        // clicks.
        showDownloads.setOnClickListener { vm.onDownloadsClicked() }
    }

    companion object {
        @JvmStatic
        fun bind(view: View) = ActivityOnDemandBinding(view)

        /**
         * Inflates with a null parent, so the layout is not attached and the root has no parent
         * layout params until it is attached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_on_demand, null))
    }
}
