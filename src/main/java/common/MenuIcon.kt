/*
 * Gives the options menu icons names by purpose; each value is a drawable resource id read from
 * the generated R class, so renaming a drawable breaks compilation here.
 */
package common

import com.renvolia.templateapp.R

/** The icons of the now-playing options menu. */
object MenuIcon {
    val share = R.drawable.ic_menu_share
    val call = R.drawable.ic_menu_call
    val whatsApp = R.drawable.ic_menu_whatsapp
    val sms = R.drawable.ic_menu_sms
    val email = R.drawable.ic_menu_email
    val recordMessage = R.drawable.ic_menu_record_message
    val setDefaultStation = R.drawable.ic_menu_default_station
    val deleteDownload = R.drawable.ic_menu_download_delete
    val cancelDownload = R.drawable.ic_menu_download_cancel
    val startDownload = R.drawable.ic_menu_download_start
}
