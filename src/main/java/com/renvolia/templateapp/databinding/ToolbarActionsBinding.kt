/*
 * Binds the toolbar actions included in a screen's layout and exposes the cast button inside them.
 */
package com.renvolia.templateapp.databinding

import android.view.View
import androidx.mediarouter.app.MediaRouteButton
import androidx.viewbinding.ViewBinding
import com.renvolia.templateapp.R

/** The toolbar actions that screens include: the cast button. */
class ToolbarActionsBinding(private val root: View) : ViewBinding {

    val mediaRouterButton: MediaRouteButton = root.findViewById(R.id.media_router_button)

    override fun getRoot(): View = root

    companion object {
        /**
         * Takes the enclosing screen view, finds the included toolbar_actions view within it and
         * makes that the root, so the button lookup searches only that subtree.
         */
        @JvmStatic
        fun bind(view: View) = ToolbarActionsBinding(view.findViewById(R.id.toolbar_actions))
    }
}
