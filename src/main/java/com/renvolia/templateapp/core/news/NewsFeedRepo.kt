/*
 * Downloads RSS news feeds through FeedLoader, parses each into NewsItem articles with a pull
 * parser, and keeps them in a LiveData map keyed by feed id. A load replaces only its own feed's
 * entry, on the main thread, once the download parses; items, all and getNewsItemForId read the
 * latest snapshot, and observe tells an owner of each replacement. A feed that never loaded reads
 * as an empty list.
 */
package com.renvolia.templateapp.core.news

import android.util.Xml
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.renvolia.templateapp.core.feeds.FeedLoader
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.youtube.extractYouTubeVideoId
import content.ContentItem
import java.io.InputStream
import media.MediaGroupItem
import media.MediaGroupItem.Type
import org.xmlpull.v1.XmlPullParser

/** The articles of the news feeds (RSS) as last loaded, by feed id. */
object NewsFeedRepo {

    private val feeds = MutableLiveData<Map<String?, List<NewsItem>>>(emptyMap())

    fun observe(owner: LifecycleOwner, onChange: () -> Unit) = feeds.observe(owner) { onChange() }

    fun items(feedId: String?): List<NewsItem> = feeds.value.orEmpty()[feedId].orEmpty()

    fun all(): List<NewsItem> = feeds.value.orEmpty().values.flatten()

    fun getNewsItemForId(feedId: String?, itemId: String?): NewsItem? = items(feedId).firstOrNull { it.id == itemId }

    /**
     * The result callback runs on the main thread, so the value can be set directly; adding the
     * pair to a new map replaces this feed's old list and keeps the other feeds.
     */
    fun load(feature: Startup.Station.Feature, feed: Startup.Station.Feed) =
        FeedLoader.load(feed.url, { parse(it, feature, feed) }) { feeds.value = feeds.value.orEmpty() + (feed.id to it) }

    private fun parse(input: InputStream, feature: Startup.Station.Feature, feed: Startup.Station.Feed): List<NewsItem> {
        val parser = Xml.newPullParser().apply { setInput(input, null) }
        val items = mutableListOf<NewsItem>()
        var fields: MutableMap<String, String>? = null
        val media = mutableListOf<MediaGroupItem>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // The parser reads namespaces, so a tag's name is its prefix and local name.
            val tag = listOfNotNull(parser.prefix, parser.name).joinToString(":")
            // End of an item turns its collected fields and media into an article; this must come
            // before the start-tag filter below, which would otherwise skip every end tag.
            if (parser.eventType == XmlPullParser.END_TAG && tag == "item") {
                fields?.let { items += newsItem(feature, feed, it, media.toList()) }
                fields = null
            }
            // Only start tags carry data from here on; a tag's text is consumed by nextText when
            // it is read.
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // While fields is null (before the first item), the safe call skips the else branch
            // entirely, so channel-level tags are not read as article fields.
            when (tag) {
                "item" -> fields = mutableMapOf<String, String>().also { media.clear() }
                "media:group" -> {}
                "media:content", "enclosure" -> {
                    // The kind is the medium attribute, else the MIME type's major part: type
                    // "video/mp4" gives "video", which matches Type.VIDEO ignoring case; anything
                    // unmatched becomes UNKNOWN.
                    val kind = (parser.getAttributeValue(null, "medium") ?: parser.getAttributeValue(null, "type"))?.substringBefore('/')
                    // The id is the media's index within the item as a string, "0" for the first
                    // and "1" for the second, which getMediaGroupItemForId later looks up.
                    media += MediaGroupItem("${media.size}", parser.getAttributeValue(null, "url"), Type.entries.firstOrNull { it.name.equals(kind, true) } ?: Type.UNKNOWN)
                }
                "media:thumbnail" -> fields?.set("image", parser.getAttributeValue(null, "url").orEmpty())
                else -> fields?.set(tag, parser.nextText())
            }
        }
        return items
    }

    /** Several media make a gallery; one video a YouTube or video article, one audio an audio article; else text. */
    private fun newsItem(feature: Startup.Station.Feature, feed: Startup.Station.Feed, fields: Map<String, String>, media: List<MediaGroupItem>): NewsItem {
        // single is null for zero or several media, so only a lone medium can make a video or
        // audio article.
        val single = media.singleOrNull()
        val videoUrl = single?.takeIf { it.type() == Type.VIDEO }?.url()
        val type = when {
            media.size > 1 -> NewsItem.NewsType.GALLERY
            // For example, one video whose URL yields a YouTube id gives YOUTUBE; one whose URL
            // yields none gives VIDEO.
            videoUrl != null -> if (extractYouTubeVideoId(videoUrl) != null) NewsItem.NewsType.YOUTUBE else NewsItem.NewsType.VIDEO
            single?.type() == Type.AUDIO -> NewsItem.NewsType.AUDIO
            else -> NewsItem.NewsType.TEXT
        }
        // The gallery leads with the first medium; an item with no media has no gallery.
        val gallery = media.firstOrNull()?.let { ContentItem.GalleryExtension(media, it) }
        val content = ContentItem(fields["description"], fields["pubDate"], fields["link"], videoUrl, gallery)
        // Image order: the media:thumbnail url, else the first IMAGE medium, else the feed's
        // thumbnail.
        val image = fields["image"] ?: media.firstOrNull { it.type() == Type.IMAGE }?.url() ?: feed.thumbnailImageUrl
        // The id prefers guid, then link, then title; getNewsItemForId returns the first article
        // with that id.
        return NewsItem(feature, feed, fields["guid"] ?: fields["link"] ?: fields["title"], fields["title"], content, type, image)
    }
}
