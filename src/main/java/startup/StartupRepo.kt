/*
 * Holds the parsed startup configuration and the user's saved choices, and answers the app's
 * questions about the current station, its features, contacts, consent and settings. initialize
 * must run first: it parses the asset, opens the preferences and picks the current station. Until
 * then prefs is uninitialised and config is an empty Startup. Setting the current station also
 * pushes it to a LiveData that player observers follow, and player events are relayed through a
 * second LiveData. Many getters are aliases that return the same value.
 */
package startup

import account.SubscriptionRepo
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import androidx.core.content.edit
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.startup.Startup.FeatureType
import com.renvolia.templateapp.core.styles.Styles
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Objects
import player.MediaPlayer
import playback.ServiceMetaData
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import player.PlayerEvent
import player.PlayerListener

/**
 * The station's startup configuration, loaded from assets/startup.json, and the user's selections
 * (station, area, layout, toggles), kept in SharedPreferences.
 */
object StartupRepo {

    private const val CONFIG = "startup.json"
    private const val KEY_STATION = "station"
    private const val KEY_AREA = "area"
    private const val KEY_LAYOUT = "layout"
    private const val KEY_ANALYTICS = "analytics"
    private const val KEY_BACKGROUND_PLAYBACK = "backgroundPlayback"
    private const val KEY_AUTOPLAY = "autoplay"

    /**
     * An empty Startup until initialize replaces it, so getters called earlier read that empty
     * configuration.
     */
    private var config = Startup()
    /**
     * Reading or writing a preference before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Every current-station getter returns this; the setter republishes each non-null value to
     * playerConfig, so assigning null leaves observers with the last station.
     */
    private var current: Startup.Station? = null
        set(value) {
            field = value
            value?.let { playerConfig.value = it }
        }
    /**
     * A LiveData hands its latest value to an observer as soon as it is added, so new player
     * observers get the current station at once, then each change.
     */
    private val playerConfig = MutableLiveData<Startup.Station>()
    private val playerEvents = MutableLiveData<PlayerEvent>()
    /**
     * Forwards each player event into playerEvents; setting a LiveData value requires the main
     * thread, so events must arrive there.
     */
    private val playerListener = object : PlayerListener {
        override fun onPlayerEvent(e: PlayerEvent) {
            playerEvents.value = e
        }
    }

    /**
     * Null until initialize; afterwards it holds the saved area, or null when no configured area
     * matches, and every change is written back.
     */
    var selectedArea: ObservableField<Startup.Area>? = null
        private set

    fun initialize(context: Context) {
        val json = context.assets.open(CONFIG).bufferedReader().use { it.readText() }
        // fromJson returns null for a JSON null, which the !! turns into an exception, as it does
        // for malformed JSON.
        config = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Startup::class.java).fromJson(json)!!
        prefs = context.getSharedPreferences("startup", Context.MODE_PRIVATE)
        val stationId = prefs.getString(KEY_STATION, null)
        // A saved id that matches no station falls back to the first station; with no stations,
        // current stays null.
        current = config.stations.firstOrNull { it.stationId == stationId } ?: config.stations.firstOrNull()
        val areaId = prefs.getString(KEY_AREA, null)
        // ObservableField notifies only when the value actually changes, so setting the same area
        // writes nothing.
        selectedArea = ObservableField<Startup.Area>(config.areaConfig?.areas?.firstOrNull { it.id == areaId }).apply {
            addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    // Putting a null string removes the key, so clearing the area forgets it.
                    prefs.edit { putString(KEY_AREA, get()?.id) }
                }
            })
        }
    }

    /** The player plays the current station: observers hear when it changes. */
    fun startObservingPlayerConfig(observer: Observer<Startup.Station>) = playerConfig.observeForever(observer)

    fun stopObservingPlayerConfig(observer: Observer<Startup.Station>) = playerConfig.removeObserver(observer)

    fun addPlayerEventObserver(observer: Observer<PlayerEvent>) {
        // Hooks playerListener into MediaPlayer before observing, so events start reaching
        // playerEvents once an observer exists.
        MediaPlayer.addListener(playerListener)
        playerEvents.observeForever(observer)
    }

    fun removePlayerEventObserver(observer: Observer<PlayerEvent>) = playerEvents.removeObserver(observer)

    /** What plays: a station shows the track on air, or its name; anything else its own title. */
    fun currentMetaData(): ServiceMetaData {
        // A station with a track on air shows the track's image, title and artist; without a
        // track, the station's own title and name.
        val playing = MediaPlayer.currentService
        val track = if (playing is Startup.Station) TracksFeedRepo.getCurrentNowPlaying() else null
        return ServiceMetaData(
            track?.imageUrl ?: playing?.imageUrl, playing?.imageErrorUrl, playing?.imageErrorRes,
            track?.title ?: playing?.title, track?.artist ?: (playing as? Startup.Station)?.name
        )
    }

    fun getLanguages(): List<Languages.Language> = config.languages

    fun appName(): String? = config.appName

    // ########
    // STATIONS
    // ########

    fun getStations(): List<Startup.Station> = config.stations

    /**
     * These four and the station property all return the same current station.
     */
    fun getStation(): Startup.Station? = current
    fun currentStation(): Startup.Station? = current
    fun getCurrentStation(): Startup.Station? = current
    fun station(): Startup.Station? = current

    /**
     * Renamed on the JVM so the property's getter does not clash with getStation().
     */
    @get:JvmName("stationProperty")
    val station: Startup.Station?
        get() = current

    /** Makes the station with this id current and remembers it; an unknown id changes nothing. */
    fun selectStation(stationId: String?) {
        val station = config.stations.firstOrNull { it.stationId == stationId } ?: return
        current = station
        // Saved after current is set, so playerConfig observers hear the change first.
        prefs.edit { putString(KEY_STATION, station.stationId) }
    }

    /**
     * Forgets the saved station and falls back to the first configured one, which observers
     * receive as a change.
     */
    fun clearSelectedStation() {
        prefs.edit { remove(KEY_STATION) }
        current = config.stations.firstOrNull()
    }

    fun clearSelectedLayout() = prefs.edit { remove(KEY_LAYOUT) }

    /** A default station can only be chosen among several. */
    fun isDefaultStationSettable(): Boolean = config.stations.size > 1

    /**
     * With no current station, or one without a style, a fresh default Style is returned.
     */
    fun getStyle(): Styles.Style = current?.style ?: Styles.Style()

    val shareUrl: String?
        get() = current?.shareUrl

    val hashtag: String?
        get() = current?.hashtag

    fun currentShareUrl(): String? = shareUrl

    fun searchQuery(): String? = current?.searchQuery

    // ########
    // FEATURES
    // ########

    fun getFeatures(type: FeatureType): List<Startup.Station.Feature> = current?.getFeatureByType(type).orEmpty()
    /**
     * features, getFeature and favouritesFor all return the full list from getFeatures.
     */
    fun features(type: FeatureType) = getFeatures(type)
    fun getFeature(type: FeatureType) = getFeatures(type)
    fun favouritesFor(type: FeatureType) = getFeatures(type)

    /** The stations that offer a feature of this type. */
    fun getFeatureStations(type: FeatureType): List<Startup.Station> =
        config.stations.filter { it.getFeatureByType(type).orEmpty().isNotEmpty() }

    /**
     * Searches only the current station's features; null with no station or no match.
     */
    fun getFeatureById(id: String): Startup.Station.Feature? = current?.features?.firstOrNull { it.id == id }

    fun getHomeFeature(): Startup.Station.Feature? = getFeatures(FeatureType.HOME).firstOrNull()
    fun homeFeature() = getHomeFeature()

    /**
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
     */
    fun getFeatureColor(type: FeatureType): Int? = getFeatures(type).firstOrNull()?.color?.let(Color::parseColor)
    fun featureColor(type: FeatureType) = getFeatureColor(type)

    fun getFeatureImageUrl(type: FeatureType): String? = getFeatures(type).firstOrNull()?.imageUrl
    fun featureImage(type: FeatureType) = getFeatureImageUrl(type)

    /** A key for the first feature of this type on the current station, for caching its images. */
    fun getFeatureKey(type: FeatureType): Int? =
        getFeatures(type).firstOrNull()?.let { Objects.hash(current?.stationId, it.id) }

    /** The image of the home feature's hero slide of this type. */
    fun heroImage(type: Startup.HeroType): String? =
        getHomeFeature()?.heroSlides?.firstOrNull { it.type == type }?.url

    // ########
    // CONTACTS
    // ########

    private val contact: Startup.Station.Contact?
        get() = current?.contact

    /**
     * Each contact getter is null when there is no current station or contact; the paired names
     * are aliases.
     */
    fun getEmail(): String? = contact?.email
    fun getTelephone(): String? = contact?.telephone
    fun getPhone() = getTelephone()
    fun getSms(): String? = contact?.sms
    fun getSmsNumber() = getSms()
    fun smsText(): String? = contact?.smsText
    fun getSmsMessage() = smsText()
    fun getWhatsApp(): String? = contact?.whatsApp
    fun getWhatsAppNumber() = getWhatsApp()
    /**
     * Never null: missing addresses give an empty array.
     */
    fun getEmailAddresses(): Array<String> = contact?.emailAddresses.orEmpty().toTypedArray()
    fun emailAddresses() = getEmailAddresses()
    fun getRecordMessageUrls(): List<String>? = contact?.recordMessageUrls

    // ##################
    // CONSENT AND POLICY
    // ##################

    fun getPolicyUrl(): String? = config.consent?.policyUrl
    /**
     * These nullable results keep an unconfigured value apart from false, while the enabled checks
     * below treat a missing value as false.
     */
    fun getPolicyVersion(): Int? = config.consent?.policyVersion
    fun isAcceptVisible(): Boolean? = config.consent?.acceptVisible
    fun isDeclineVisible(): Boolean? = config.consent?.declineVisible
    fun getPrivacyPolicyLink(): String? = config.consent?.privacyPolicyLink
    fun getTermsLink(): String? = config.consent?.termsLink
    fun isConsentAndPrivacyEnabled(): Boolean = config.consent?.enabled == true
    fun getCmp(): Startup.Cmp? = config.cmp
    fun isCmpEnabled(): Boolean = config.cmp?.enabled == true
    fun isCmpEnabledByDefault(): Boolean = config.cmp?.enabledByDefault == true

    // ########
    // SETTINGS
    // ########

    fun hasAccount(): Boolean = config.settings.accounts
    fun hasSubscribed(): Boolean = config.settings.subscriptions
    /** Subscriptions are offered and the billing service says the user has paid. */
    fun isSubscribed(): Boolean = hasSubscribed() && SubscriptionRepo.getStatus().value == true
    fun isOfflineEnabled(): Boolean = config.settings.offline
    fun isAdsEnabled(): Boolean = config.settings.ads
    fun getSplashAd(): Startup.Advert? = config.splashAd
    fun getAreaConfig(): Startup.AreaConfig? = config.areaConfig
    fun getPushNotification(): Startup.PushNotification? = config.pushNotification
    fun getWebOptions(): Startup.WebOptions = config.webOptions

    /**
     * The configured value is the default until the user's choice is stored under the key; for
     * example, a false config with a stored true reads true.
     */
    fun isAnalyticsEnabled(): Boolean = prefs.getBoolean(KEY_ANALYTICS, config.settings.analytics)
    fun setAnalyticsEnabled(enabled: Boolean) = prefs.edit { putBoolean(KEY_ANALYTICS, enabled) }

    fun isBackgroundPlaybackEnabled(): Boolean =
        prefs.getBoolean(KEY_BACKGROUND_PLAYBACK, config.settings.backgroundPlayback)
    fun setBackgroundPlaybackEnabled(enabled: Boolean) = prefs.edit { putBoolean(KEY_BACKGROUND_PLAYBACK, enabled) }

    /**
     * As with analytics, the configured autoplay applies until a stored choice exists.
     */
    fun isAutoplayEnabled(): Boolean = prefs.getBoolean(KEY_AUTOPLAY, config.settings.autoplay)
}
