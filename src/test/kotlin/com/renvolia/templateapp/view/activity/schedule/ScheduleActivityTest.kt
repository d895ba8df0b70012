/*
 * Checks that home opens the schedule screen on a given day with a given row selected. The test
 * serves a four-entry schedule, waits for ScheduleFeedRepo to parse it, then hands home the first
 * entry's day of the year and index 1. The started ScheduleActivity lists only that day's entries,
 * in start-time order.
 */
package com.renvolia.templateapp.view.activity.schedule

import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.renvolia.templateapp.R
import com.renvolia.templateapp.awaitMain
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.serve
import com.renvolia.templateapp.startApp
import com.renvolia.templateapp.view.activity.home.HomeActivity
import featurenavigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import startup.StartupRepo

@RunWith(RobolectricTestRunner::class)
class ScheduleActivityTest {

    @Test
    fun homeOpensTheDaysScheduleAtTheIndex() {
        startApp()
        StartupRepo.selectStation("1001")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Three entries share day 2 and arrive out of order; the day-6 entry must not appear in
        // the list.
        val url = serve("/schedule.json" to """{"episodes": [
            {"title": "Evening", "day": 2, "start": "18:00", "end": "22:00"},
            {"title": "Breakfast", "episodeTitle": "Sam", "day": 2, "start": "06:00", "end": "10:00"},
            {"title": "Daytime", "day": 2, "start": "10:00", "end": "18:00"},
            {"title": "Weekend", "day": 6, "start": "08:00", "end": "12:00"}]}""")
        ScheduleFeedRepo.load("$url/schedule.json")
        // awaitMain polls until all four entries are parsed, so episodes.first() below has data.
        awaitMain { ScheduleFeedRepo.episodes.size == 4 }
        // Read from the repo rather than computed, so the test holds whatever calendar day the day
        // numbers map to.
        val day = ScheduleFeedRepo.episodes.first().dayOfTheYear

        // Pair(day, 1) gives the day to show and the index of the row to select.
        home.openItem(Navigator.Destination.SCHEDULE_DETAIL, StartupRepo.getFeatures(Startup.FeatureType.SCHEDULE).first(), item = Pair(day, 1))
        val activity = Robolectric.buildActivity(ScheduleActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("Schedule", activity.findViewById<TextView>(R.id.page_title).text)
        val rows = activity.findViewById<LinearLayout>(R.id.list_items).children.map { it as TextView }.toList()
        // Sorted by start time: 06:00, 10:00, 18:00. An episode title, when present, follows the
        // show title after two spaces.
        assertEquals(
            listOf("06:00 - 10:00  Breakfast  Sam", "10:00 - 18:00  Daytime", "18:00 - 22:00  Evening"),
            rows.map { it.text.toString() }
        )
        // Index 1 after sorting is Daytime, the only selected row.
        assertEquals(listOf(false, true, false), rows.map { it.isSelected })
    }
}
