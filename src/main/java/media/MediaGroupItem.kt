package media

/** One of an article's media (RSS media:content or enclosure): its id in the article, address and kind. */
data class MediaGroupItem(val id: String, private val url: String?, private val type: Type) {

    fun url(): String? = url

    fun type(): Type = type

    enum class Type { UNKNOWN, IMAGE, VIDEO, AUDIO }
}
