package searchdata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvolia.templateapp.core.news.NewsFeedRepo
import com.renvolia.templateapp.core.od.ODFeedRepo
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import search.SearchManager.Section
import startup.StartupRepo

/**
 * Searches what the app holds: the configured stations, the current station's news and on-demand
 * feeds and web links, the weekly schedule, the track on air and the latest podcast. The results
 * stay until the next search or [clear].
 */
object SearchRepository {

    /** A result: its section, the text it shows and what it opens ([value]), with its feature. */
    class Item(val section: Section, val title: String, val value: Any, val feature: Startup.Station.Feature? = null)

    private val results = MutableLiveData<List<Item>>(emptyList())

    val items: List<Item>
        get() = results.value.orEmpty()

    fun observe(owner: LifecycleOwner, observer: Observer<List<Item>>) = results.observe(owner, observer)

    /** Finds what holds the query, ignoring case; an empty query finds nothing. */
    suspend fun search(query: String) {
        val q = query.trim()
        fun matches(vararg texts: String?) = q.isNotEmpty() && texts.any { it?.contains(q, ignoreCase = true) == true }
        fun feeds(section: Section) = section.features.flatMap { feature ->
            feature.feeds.filter { matches(it.title, feature.title) }.map { Item(section, it.title ?: feature.title.orEmpty(), it, feature) }
        }
        val podcast = ODFeedRepo.latestPodcast?.takeIf { matches(it.title) }
        val track = TracksFeedRepo.currentNowPlaying?.takeIf { matches(it.title, it.artist) }
        results.value = StartupRepo.getStations().filter { matches(it.name) }.map { Item(Section.STATIONS, it.name.orEmpty(), it) } +
            // The news feeds; the loaded articles join them here once the news feed is read.
            feeds(Section.NEWS) +
            NewsFeedRepo.all().filter { matches(it.title) }.map { Item(Section.NEWS, it.title.orEmpty(), it, it.feature) } +
            feeds(Section.ON_DEMAND) + listOfNotNull(podcast?.let { Item(Section.ON_DEMAND, it.title.orEmpty(), it, it.feature) }) +
            ScheduleFeedRepo.episodes.filter { matches(it.title, it.episodeTitle) }.distinctBy { it.title to it.episodeTitle }
                .map { Item(Section.SCHEDULE, listOfNotNull(it.title, it.episodeTitle).joinToString(" - "), it) } +
            listOfNotNull(track?.let { Item(Section.TRACKS, listOfNotNull(it.title, it.artist).joinToString(" - "), it) }) +
            Section.WEB.features.flatMap { feature ->
                feature.links.filter { matches(it.title, feature.title) }.map { Item(Section.WEB, it.title ?: feature.title.orEmpty(), it, feature) }
            }
    }

    fun clear() {
        results.value = emptyList()
    }
}
