/*
 * Downloads podcast RSS feeds through FeedLoader, parses their episodes into ODItems, and keeps
 * two LiveData values: episode lists by feed id, and the newest episode of the last feed loaded
 * through loadLatest. refresh picks the first feed of the first on-demand feature and loads it as
 * the latest. Results arrive on the main thread; a failed download changes neither value.
 */
package com.renvolia.templateapp.core.od

import android.util.Xml
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvolia.templateapp.core.feeds.FeedLoader
import com.renvolia.templateapp.core.startup.Startup
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import startup.StartupRepo

/**
 * On-demand episodes from the podcast feeds (RSS) of the current station, and the latest of them.
 */
object ODFeedRepo {

    private val latest = MutableLiveData<ODItem?>()
    private val loaded = MutableLiveData<Map<String?, List<ODItem>>>(emptyMap())

    /** The episodes of each loaded feed, by the feed's id, as of its last load. */
    val episodes: Map<String?, List<ODItem>>
        get() = loaded.value.orEmpty()

    fun observeEpisodes(owner: LifecycleOwner, observer: Observer<Map<String?, List<ODItem>>>) = loaded.observe(owner, observer)

    val latestPodcast: ODItem?
        get() = latest.value

    /**
     * observeForever is tied to no lifecycle; the observer stays until stopObservingLatestPodcast
     * is called with the same instance.
     */
    fun startObservingLatestPodcast(observer: Observer<ODItem?>) = latest.observeForever(observer)

    fun stopObservingLatestPodcast(observer: Observer<ODItem?>) = latest.removeObserver(observer)

    /** Loads the first on-demand feed and keeps its newest episode. */
    fun refresh() {
        val feature = StartupRepo.getFeatures(Startup.FeatureType.ON_DEMAND).firstOrNull() ?: return
        val feed = feature.feeds.firstOrNull() ?: return
        loadLatest(feature, feed)
    }

    /**
     * Newest by publishDateMs; a missing or unreadable date counts as 0 and sorts oldest, and an
     * empty feed sets latest to null.
     */
    fun loadLatest(feature: Startup.Station.Feature, feed: Startup.Station.Feed) =
        load(feature, feed) { items -> latest.value = items.maxByOrNull { it.publishDateMs } }

    /**
     * The map is updated before onResult runs, so the callback already sees this feed in episodes.
     */
    fun load(feature: Startup.Station.Feature, feed: Startup.Station.Feed, onResult: (List<ODItem>) -> Unit = {}) =
        FeedLoader.load(feed.url, { parse(it, feature, feed) }) { items ->
            loaded.value = episodes + (feed.id to items)
            onResult(items)
        }

    private fun parse(input: InputStream, feature: Startup.Station.Feature, feed: Startup.Station.Feed): List<ODItem> {
        val parser = Xml.newPullParser().apply { setInput(input, null) }
        val items = mutableListOf<ODItem>()
        var fields: MutableMap<String, String>? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> when {
                    // Each item starts a fresh field map; tags are keyed by name alone, with no
                    // prefix.
                    parser.name == "item" -> fields = mutableMapOf()
                    // Tags before the first item, such as the channel's own image, are skipped
                    // because fields is still null.
                    fields == null -> {}
                    // The enclosure's url is the episode audio; a missing url is stored as an
                    // empty string, not null.
                    parser.name == "enclosure" -> fields["audio"] = parser.getAttributeValue(null, "url").orEmpty()
                    parser.name == "image" -> parser.getAttributeValue(null, "href")?.let { fields["image"] = it }
                    else -> fields[parser.name] = parser.nextText()
                }
                XmlPullParser.END_TAG -> if (parser.name == "item") {
                    fields?.let {
                        // Absent fields reach ODItem as null, where the image falls back to the
                        // feed thumbnail and the duration to 0.
                        items += ODItem(feature, feed, it["title"], it["pubDate"], it["description"], it["image"], it["audio"], it["duration"])
                    }
                    fields = null
                }
            }
        }
        return items
    }
}
