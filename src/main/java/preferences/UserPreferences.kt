package preferences

import android.content.Context
import androidx.core.content.edit
import app.App
import favourites.FavouritesRepo

/**
 * The user's own choices that other parts keep: the favourite tracks and the accepted policy.
 */
object UserPreferences {

    fun clear() {
        val context = App.getEnvironment()?.getContext() ?: return
        listOf("favourites", "consent").forEach {
            context.getSharedPreferences(it, Context.MODE_PRIVATE).edit(commit = true) { clear() }
        }
        FavouritesRepo.load(context)
    }
}
