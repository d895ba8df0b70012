/*
 * Checks that startApp loads the shipped startup configuration into StartupRepo along with the
 * language strings, and that choices survive a reload by StartupRepo.initialize. The station
 * selection, the selected area and the analytics toggle are each set. Initialize then runs again
 * and the values are read back. An unknown station id leaves the earlier selection in place.
 */
package com.renvolia.templateapp.core

import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import startup.StartupRepo

@RunWith(RobolectricTestRunner::class)
class TemplateAppCoreInitializerTest {

    @Test
    fun startupLoadsTheShippedConfiguration() {
        startApp()
        assertEquals("1001", StartupRepo.currentStation()?.stationId)
        assertEquals(listOf("news"), StartupRepo.getFeatures(Startup.FeatureType.NEWS).map { it.id })
        assertEquals("Podcasts", StartupRepo.getFeatureById("podcasts")?.title)
        assertNull(StartupRepo.getFeatureById("gold-news"))
        assertEquals("news-main", StartupRepo.getFeatureById("news")?.getFeedById("news-main")?.id)
        assertEquals(listOf("1001", "1002"), StartupRepo.getFeatureStations(Startup.FeatureType.NEWS).map { it.stationId })
        assertEquals(listOf("1001"), StartupRepo.getFeatureStations(Startup.FeatureType.TRACK).map { it.stationId })
        assertEquals("Search news", LanguagesFeedRepo.strings.rss_search_placeholder)
    }

    @Test
    fun aSelectedStationIsRememberedByAFreshLoad() {
        startApp()
        StartupRepo.selectStation("1002")
        // An unknown id does not replace the selection, so the reload still shows the second
        // station.
        StartupRepo.selectStation("unknown")
        StartupRepo.initialize(RuntimeEnvironment.getApplication())
        assertEquals("Template Gold", StartupRepo.station?.name)
        assertEquals(listOf("gold-home"), StartupRepo.features(Startup.FeatureType.HOME).map { it.id })
        // Once the selection is cleared, a fresh load falls back to station 1001, the one a first
        // start shows.
        StartupRepo.clearSelectedStation()
        StartupRepo.initialize(RuntimeEnvironment.getApplication())
        assertEquals("1001", StartupRepo.getStation()?.stationId)
    }

    @Test
    fun theSelectedAreaAndTogglesAreKept() {
        startApp()
        // The second area is picked so the check cannot pass on a default first entry.
        StartupRepo.selectedArea?.set(StartupRepo.getAreaConfig()!!.areas[1])
        StartupRepo.setAnalyticsEnabled(false)
        StartupRepo.initialize(RuntimeEnvironment.getApplication())
        assertEquals("south", StartupRepo.selectedArea?.get()?.id)
        assertEquals(false, StartupRepo.isAnalyticsEnabled())
    }
}
