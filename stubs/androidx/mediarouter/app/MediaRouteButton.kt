// Stand-in for androidx.mediarouter's cast button, which no registry here serves: a plain view
// that shows its remote indicator drawable.
package androidx.mediarouter.app

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

class MediaRouteButton(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun setRemoteIndicatorDrawable(drawable: Drawable?) {
        background = drawable
    }
}
