/*
 * Gives the cast button drawable that castButtonDrawable builds.
 */
package icons

import android.content.Context
import castui.castButtonDrawable

object CastIcons {
    fun remoteIndicator(context: Context) = castButtonDrawable(context)
}
