/*
 * Holds the current station's weekly schedule and publishes two LiveData values: the show on air
 * and how far through it is, in percent. refresh finds the URL of the first feed of the first
 * SCHEDULE feature and hands it to load. The FeedLoader callback in load replaces episodes and
 * recomputes both values from the device clock. Callers register through the start and stop
 * observer pairs. The values change only when a load completes, so progress does not advance on
 * its own between loads.
 */
package com.renvolia.templateapp.core.schedule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvolia.templateapp.core.feeds.FeedLoader
import com.renvolia.templateapp.core.startup.Startup
import java.util.Calendar
import startup.StartupRepo

/**
 * The current station's weekly schedule (the SCHEDULE feature's feed): the show on air and how
 * far through it is, in percent, as of the last load.
 */
object ScheduleFeedRepo {

    /**
     * Only the list of episodes is read from the feed JSON; an absent list parses to empty.
     */
    private class Feed(val episodes: List<Episode> = emptyList())

    /** The week's shows, as of the last load. */
    var episodes: List<Episode> = emptyList()
        private set
    /**
     * Null when no show of today covers the current minute.
     */
    private val currentEpisode = MutableLiveData<Episode?>()
    private val progress = MutableLiveData<Int>()

    /**
     * The property getter and getCurrentShow would both compile to getCurrentShow() on the JVM;
     * this rename keeps the two from clashing.
     */
    @get:JvmName("currentShowValue")
    val currentShow: Episode?
        get() = currentEpisode.value

    fun getCurrentShow(): Episode? = currentEpisode.value

    /**
     * Matches on Episode.dayOfTheYear, which places each weekday in the current calendar week.
     */
    fun getEpisodesForDay(dayOfTheYear: Int): List<Episode> = episodes.filter { it.dayOfTheYear == dayOfTheYear }

    fun startObservingCurrentEpisode(observer: Observer<Episode?>) = currentEpisode.observeForever(observer)

    fun stopObservingCurrentEpisode(observer: Observer<Episode?>) = currentEpisode.removeObserver(observer)

    fun startObservingCurrentEpisodeProgress(observer: Observer<Int>) = progress.observeForever(observer)

    fun stopObservingCurrentEpisodeProgress(observer: Observer<Int>) = progress.removeObserver(observer)

    /**
     * Null when the station has no SCHEDULE feature or that feature has no feed.
     */
    fun refresh() = load(StartupRepo.getFeatures(Startup.FeatureType.SCHEDULE).firstOrNull()?.feeds?.firstOrNull()?.url)

    /**
     * Episodes are sorted by day, then by start minute, so the first match in today's list is the
     * earliest show on air.
     */
    fun load(url: String?) = FeedLoader.load(url, FeedLoader.json<Feed>()) { feed ->
        episodes = feed?.episodes.orEmpty().sortedWith(compareBy({ it.dayOfTheYear }, { it.startMinute }))
        val now = Calendar.getInstance()
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        // A show whose end is not after its start can never match, so the division below always
        // has a positive span.
        val show = getEpisodesForDay(now.get(Calendar.DAY_OF_YEAR)).firstOrNull { minute >= it.startMinute && minute < it.endMinute }
        currentEpisode.value = show
        // For example, a show from 06:00 (360) to 09:00 (540), loaded at 07:30 (450), gives (450 -
        // 360) * 100 / 180 = 50; no show gives 0.
        progress.value = show?.let { (minute - it.startMinute) * 100 / (it.endMinute - it.startMinute) } ?: 0
    }
}
