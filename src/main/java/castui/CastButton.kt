package castui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.renvolia.templateapp.R

/** The cast button's icon. */
fun castButtonDrawable(context: Context): Drawable = ContextCompat.getDrawable(context, R.drawable.ic_cast)!!
