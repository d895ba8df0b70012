/*
 * Reads the app's own package info on each call to give its version name and code.
 */
package util

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/** The installed app's version, from its package. */
object AppInfo {

    private fun info(context: Context) = context.packageManager.getPackageInfo(context.packageName, 0)

    /**
     * A missing version name becomes an empty string.
     */
    fun versionName(context: Context): String = info(context).versionName.orEmpty()

    fun versionCode(context: Context): Long = PackageInfoCompat.getLongVersionCode(info(context))
}
