/*
 * Binds the news layout. The toolbar actions are bound from the same root. setViewModel looks each
 * view up by id on every call, sets the title, and hides the toolbar and the play bar container
 * while the view model is in full screen. Values are read only during that call, so a change to
 * full screen shows only after setViewModel is called again.
 */
package com.renvolia.templateapp.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.renvolia.templateapp.R
import com.renvolia.templateapp.viewmodel.activity.news.NewsActivityVM

/** Binding of activity_news: toolbar (title, cast button), pages and play bar; full screen hides all but the pages. */
class ActivityNewsBinding private constructor(private val root: View) : ViewBinding {

    /**
     * The layout must include a toolbar_actions view, or the binding fails when it is created.
     */
    val toolbarActions = ToolbarActionsBinding.bind(root)

    override fun getRoot() = root

    fun setViewModel(vm: NewsActivityVM) {
        root.findViewById<TextView>(R.id.news_title).text = vm.title
        // The toolbar and the play bar container share one rule, so full screen leaves only the
        // pages visible.
        root.findViewById<View>(R.id.news_toolbar).isVisible = !vm.isFullScreen()
        root.findViewById<View>(R.id.play_bar_container).isVisible = !vm.isFullScreen()
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_news, null, false))

        @JvmStatic
        fun bind(view: View) = ActivityNewsBinding(view)
    }
}
