package app

import com.renvolia.templateapp.R

/** The icons of a detail page's toolbar actions. */
object MenuItemIcon {
    val share = R.drawable.ic_menu_share
    val openLink = R.drawable.ic_menu_open_link
}
