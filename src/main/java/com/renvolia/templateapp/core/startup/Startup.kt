/*
 * Models the startup configuration as plain classes with a default for every constructor
 * parameter, so a field absent from the JSON takes its default: null, an empty list, or the flag
 * values set in Settings and WebOptions. A Startup holds its stations, each Station holds its
 * Features, and each Feature holds its Feeds, hero slides and links. Other code looks a feature up
 * by its FeatureType and then reads the URL of its first feed, as the schedule and tracks
 * repositories do. A Station is also a PlayableItem, so the player can take it as a live source.
 */
package com.renvolia.templateapp.core.startup

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.styles.Styles
import player.PlayableItem
import player.SourceType
import frequencies.Frequency

/**
 * The station's startup configuration, read from the JSON shipped in assets by StartupRepo.
 */
class Startup(
    val appName: String? = null,
    val stations: List<Station> = emptyList(),
    val languages: List<Languages.Language> = emptyList(),
    val consent: Consent? = null,
    val settings: Settings = Settings(),
    val areaConfig: AreaConfig? = null,
    val pushNotification: PushNotification? = null,
    val cmp: Cmp? = null,
    val splashAd: Advert? = null,
    val webOptions: WebOptions = WebOptions()
) {

    class Station(
        val stationId: String? = null,
        val name: String? = null,
        val twitterHandle: String? = null,
        val hashtag: String? = null,
        val shareUrl: String? = null,
        val searchQuery: String? = null,
        val layoutType: LayoutType? = null,
        val style: Styles.Style = Styles.Style(),
        val contact: Contact = Contact(),
        val logoUrl: String? = null,
        val frequencies: List<Frequency> = emptyList(),
        val fallbackLatitude: Double? = null,
        val fallbackLongitude: Double? = null,
        val features: List<Feature> = emptyList()
    ) : PlayableItem {
        /**
         * Returns every feature of that type in listed order, or an empty list when none matches;
         * the nullable return type is never null here.
         */
        fun getFeatureByType(type: FeatureType): List<Feature>? = features.filter { it.type == type }

        override fun getTitle(): String? = name

        override fun getImageUrl(): String? = logoUrl

        /**
         * A station always plays as a LIVE source.
         */
        override fun getSourceType(): SourceType = SourceType.LIVE

        /** Plays the station's live stream. */
        fun play() = open()

        /**
         * type and title are the only var fields in this model, so they can be changed after
         * parsing.
         */
        class Feature(
            var type: FeatureType? = null,
            var title: String? = null,
            val id: String? = null,
            val color: String? = null,
            val imageUrl: String? = null,
            val searchUrl: String? = null,
            val requiresLogin: Boolean? = null,
            val openLinksInExternalBrowser: Boolean? = null,
            val videoOrientationAndroid: Orientation? = null,
            val feeds: List<Feed> = emptyList(),
            val heroSlides: List<HeroSlide> = emptyList(),
            val links: List<Link> = emptyList()
        ) {
            /** A feature that needs a login is locked while the user is signed out. */
            fun shouldLockForLoginState(loggedIn: Boolean): Boolean = requiresLogin == true && !loggedIn

            // Returns the first feed with that id; a feed whose id is null never matches, because
            // the argument is non-null.
            fun getFeedById(id: String): Feed? = feeds.firstOrNull { it.id == id }

            class HeroSlide(
                val type: HeroType? = null,
                val url: String? = null,
                val linkUrl: String? = null,
                val title: String? = null,
                val color: String? = null
            )
        }

        /**
         * url is what the feed repositories pass to FeedLoader; id is what getFeedById and the
         * news screen's feed_id extra match on.
         */
        class Feed(
            val id: String? = null,
            val title: String? = null,
            val url: String? = null,
            val thumbnailImageUrl: String? = null
        )

        class Link(val title: String? = null, val url: String? = null)

        /**
         * recordMessageUrls is the only list in Contact that may be null; emailAddresses defaults
         * to empty.
         */
        class Contact(
            val email: String? = null,
            val telephone: String? = null,
            val sms: String? = null,
            val smsText: String? = null,
            val whatsApp: String? = null,
            val emailAddresses: List<String> = emptyList(),
            val recordMessageUrls: List<String>? = null
        )
    }

    class Area(val id: String? = null, val name: String? = null)

    class Advert(val id: String? = null, val adUnit: String? = null)

    /**
     * Consent.enabled defaults to false when the block is present but the flag is missing.
     */
    class Consent(
        val enabled: Boolean = false,
        val policyUrl: String? = null,
        val policyVersion: Int? = null,
        val acceptVisible: Boolean? = null,
        val declineVisible: Boolean? = null,
        val privacyPolicyLink: String? = null,
        val termsLink: String? = null
    )

    /** Feature flags and the defaults of the user's toggles. */
    class Settings(
        val accounts: Boolean = false,
        val subscriptions: Boolean = false,
        val offline: Boolean = false,
        val ads: Boolean = false,
        val analytics: Boolean = false,
        val backgroundPlayback: Boolean = true,
        val autoplay: Boolean = false
    )

    class AreaConfig(val title: String? = null, val areas: List<Area> = emptyList())

    class PushNotification(val displayPushTopicsScreen: Boolean? = null, val pushTopicsScreenTitle: String? = null,
        val topics: List<PushTopic> = emptyList())

    class PushTopic(val id: String? = null, val name: String? = null)

    /**
     * type names the consent platform from CMPType; both flags default to false.
     */
    class Cmp(val type: CMPType? = null, val enabled: Boolean = false, val enabledByDefault: Boolean = false)

    class WebOptions(val javaScriptEnabled: Boolean = true)

    /**
     * The constants are matched by name against the type strings in the JSON, so renaming one
     * changes which features it picks up.
     */
    enum class FeatureType {
        ADVERT_INTERNAL, FAVOURITES, FREQUENCIES, HOME, HOME_PAGER, NEWS, ON_DEMAND, PRIVACY, SCHEDULE, SEARCH,
        SLEEP_TIMER, SOCIAL_BELT, STATIONS, TERMS, TRACK, WEB, YOUTUBE
    }

    /**
     * These are matched by name against the slide types in the JSON, like FeatureType.
     */
    enum class HeroType {
        DEFAULT_THEME_1, DEFAULT_THEME_2, IMAGE_THEME_1, LATEST_PODCAST_THEME_1, NOW_PLAYING_THEME_1, NOW_PLAYING_THEME_2,
        PODCASTS_THEME_1, SCHEDULE_THEME_1, TRACKS_THEME_1, VIDEO_THEME_1, WEBLINK_THEME_1
    }

    enum class LayoutType { LIST_NO_IMAGES, THEME_ONE, THEME_ONE_NOIMAGES, THEME_TWO, THEME_THREE }

    enum class Orientation { PORTRAIT, LANDSCAPE }

    enum class CMPType { DIDOMI, SOURCEPOINT }
}
