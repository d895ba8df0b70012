/*
 * Verifies the favourite tracks page: two tracks stored through FavouritesRepo appear as rows in
 * order, each row's first child shows title and artist, and its second child starts a share
 * intent.
 */
package com.renvolia.templateapp.view.fragment.favouritetracks

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.startApp
import com.renvolia.templateapp.view.activity.home.HomeActivity
import favourites.FavouritesRepo
import featurenavigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavouriteTracksFragmentTest {

    @Test
    fun storedTracksAreListedAndShared() {
        startApp()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Clears the favourites preferences first, so rows left from other runs cannot change the
        // count.
        activity.getSharedPreferences("favourites", Context.MODE_PRIVATE).edit().clear().commit()
        FavouritesRepo.toggleFavourite(activity, TrackType("Blue Monday", "New Order")) {}
        FavouritesRepo.toggleFavourite(activity, TrackType("Wonderwall", "Oasis")) {}

        activity.open(Navigator.Destination.FAVOURITE_TRACKS, null)
        // open() posts the fragment change; idling the main looper runs it before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<LinearLayout>(R.id.favourite_tracks)
        assertEquals(2, list.childCount)
        val row = list.getChildAt(1) as LinearLayout
        // Row 1 is the second track toggled. Title and artist are joined by a middle dot in the
        // row but by a hyphen in the share text.
        assertEquals("Wonderwall · Oasis", (row.getChildAt(0) as TextView).text.toString())

        row.getChildAt(1).performClick()
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The shared text names the track, the station and the share link for station 1001.
        assertEquals(
            "I'm listening to Wonderwall - Oasis on Template FM (Template Radio) http://localhost:8000/share/1001",
            sent.getStringExtra(Intent.EXTRA_TEXT)
        )
    }
}
