package screen

/** A screen with the play bar, and the pages it opens on. */
interface Screen {

    enum class Page {
        NOT_DEFINED, NEWS_ITEM_DETAIL, NEWS_SEARCH;

        companion object {
            fun fromOrdinal(ordinal: Int): Page? = entries.getOrNull(ordinal)
        }
    }
}

/** The news screen. */
object NewsScreen : Screen
