/*
 * Opens the frequencies page from home and hands LocationService events over by hand to check its
 * list and location label. With no fix, the list keeps its configured order and the label asks for
 * location. An update reorders the list and shows the coordinates. A denied permission switches to
 * fallback coordinates, which give a third order.
 */
package com.renvolia.templateapp.view.fragment.frequencies

import android.location.Location
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.renvolia.templateapp.R
import com.renvolia.templateapp.startApp
import com.renvolia.templateapp.view.activity.home.HomeActivity
import location.LocationEvent
import featurenavigation.Navigator
import location.LocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FrequenciesFragmentTest {

    @Test
    fun frequenciesFollowTheLocationOrTheFallback() {
        startApp()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.open(Navigator.Destination.FREQUENCIES, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.home_container) is FrequenciesFragment)
        val list = activity.findViewById<LinearLayout>(R.id.frequencies)
        val place = activity.findViewById<TextView>(R.id.frequencies_location)
        // Local helper that reads the frequency rows again on each call, because the rows change
        // after each event.
        fun shown() = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

        assertEquals(listOf("98.1 FM London", "101.4 FM Manchester", "104.2 FM Glasgow"), shown())
        assertEquals("Requesting location...", place.text.toString())

        val glasgow = Location("test").apply { latitude = 55.95; longitude = -3.19 }
        // An update puts the Glasgow entry first and London last, and the label shows latitude
        // then longitude as given.
        LocationService.deliver(LocationEvent(LocationEvent.Type.UPDATED, glasgow))
        assertEquals(listOf("104.2 FM Glasgow", "101.4 FM Manchester", "98.1 FM London"), shown())
        assertEquals("55.95, -3.19", place.text.toString())

        LocationService.deliver(LocationEvent(LocationEvent.Type.PERMISSION_DENIED))
        // With permission denied, the label shows the fallback coordinates, and the order becomes
        // Manchester, London, Glasgow, unlike both earlier orders.
        assertEquals("52.4862, -1.8904", place.text.toString())
        assertEquals(listOf("101.4 FM Manchester", "98.1 FM London", "104.2 FM Glasgow"), shown())
    }
}
