package content

import media.MediaGroupItem

/** The content of a feed's article: its html body, date, link, video and gallery. */
class ContentItem(
    val description: String? = null,
    val pubDate: String? = null,
    val link: String? = null,
    val videoUrl: String? = null,
    val galleryExtension: GalleryExtension? = null
) {
    /** The publish date, as the feed writes it. */
    val publishDate: String?
        get() = pubDate

    /** The article's media, and the one it opens on. */
    class GalleryExtension(val images: List<MediaGroupItem>, val selectedImage: MediaGroupItem?)
}
