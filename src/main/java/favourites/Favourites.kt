/*
 * Keeps the user's favourite tracks as a JSON list in private SharedPreferences, mirrored in a
 * LiveData that observers hear. load replaces the LiveData's value with what is stored.
 * toggleFavourite reloads, edits the list, writes it back and publishes it, so storage and
 * LiveData agree after each toggle. A track is matched by title and artist alone; its image URL
 * plays no part.
 */
package favourites

import android.app.Activity
import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvolia.templateapp.core.feeds.FeedLoader
import com.renvolia.templateapp.core.tracks.TrackType
import com.squareup.moshi.Types

/** A track the user keeps. */
data class Favourite(val title: String?, val artist: String?, val imageUrl: String? = null)

/**
 * The user's favourite tracks, kept in SharedPreferences.
 */
object FavouritesRepo {

    private const val PREFS = "favourites"
    private const val KEY = "tracks"
    private val adapter = FeedLoader.moshi.adapter<List<Favourite>>(Types.newParameterizedType(List::class.java, Favourite::class.java))
    /**
     * Starts empty, so all() gives an empty list until load runs.
     */
    private val favourites = MutableLiveData<List<Favourite>>(emptyList())

    /** Reads the stored favourites. */
    fun load(context: Context) {
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
        // With no stored JSON this gives an empty list; setting the value means this must run on
        // the main thread.
        favourites.value = json?.let(adapter::fromJson).orEmpty()
    }

    fun all(): List<Favourite> = favourites.value.orEmpty()

    fun isFavourite(track: TrackType): Boolean = all().any { it.title == track.title && it.artist == track.artist }

    /** Adds the track, or removes it when it is a favourite already; the callback gets whether it was added. */
    fun toggleFavourite(activity: Activity, track: TrackType, callback: (Boolean) -> Unit) {
        // Reloading first makes the toggle act on what is stored, not on an older value.
        load(activity)
        val added = !isFavourite(track)
        val list = if (added) all() + Favourite(track.title, track.artist, track.imageUrl)
        else all().filterNot { it.title == track.title && it.artist == track.artist }
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit { putString(KEY, adapter.toJson(list)) }
        favourites.value = list
        callback(added)
    }

    /**
     * observeForever keeps the observer until it is removed; the start and stop pairs below call
     * these two.
     */
    fun addObserver(observer: Observer<List<Favourite>>) = favourites.observeForever(observer)
    fun removeObserver(observer: Observer<List<Favourite>>) = favourites.removeObserver(observer)
    fun startObserving(observer: Observer<List<Favourite>>) = addObserver(observer)
    fun stopObserving(observer: Observer<List<Favourite>>) = removeObserver(observer)
    fun startObservingFavourites(observer: Observer<List<Favourite>>) = addObserver(observer)
    fun stopObservingFavourites(observer: Observer<List<Favourite>>) = removeObserver(observer)
}
