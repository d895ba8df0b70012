/*
 * Drives the play bar on phones and tablets: it turns player, play bar view and carousel events
 * into LiveData for the layout, and turns user actions into calls on a PlayBarHost screen. The
 * lateinit dependencies must be assigned before bind, which stores the host, takes the item list
 * from PlayBarRepo, seeds state from the player and registers this object with the player and the
 * app lifecycle manager. The listener and callback objects write into shared fields (the host,
 * carousel and disposers), and onCleared releases them. For the now-playing screen it builds hero
 * info and an options menu from startup configuration, the hero state and the download state.
 */
package com.renvolia.templateapp.viewmodel.view.playbar

import androidx.core.content.edit
import androidx.core.util.Pair
import android.view.View
import androidx.lifecycle.MutableLiveData
import startup.StartupRepo
import common.ChildViewModelLazy as ViewModelDelegate
import applifecycle.AppLifecycleCallbacks
import com.renvolia.framework.lifecycle.AppLifecycleManager
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.viewmodel.view.playbar.TAPlayBarVM
import com.renvolia.templateapp.viewmodel.adapter.playbar.PlayBarItemVM
import common.AppPrefs
import common.MenuIcon
import defaultstation.DefaultStation
import disposable.Disposer as Disposable
import download.DownloadManager
import herostate.HeroState
import herostate.HeroStateHelper
import nowplaying.HeroInfo
import nowplaying.OptionItem
import download.DownloadRequest
import player.Player
import player.PlayableItem
import player.PlayerEvent
import player.PlayerListener
import playback.ServiceMetaData
import playbarcarousel.PlayBarCallbacks
import playbarcarousel.PlayBarCarousel
import playbarcarousel.PlayBarMenuAction
import playbaritems.PlayBarItem
import playbaritems.PlayBarRepo
import playbarview.PlayBar
import playbarview.PlayBarListener
import playbarview.PlayBarState
import requests.EmailRequest
import contact.PhoneNumber
import requests.ShareItemInfo
import requests.WhatsAppRequest
import share.ShareHelper
import theme.ThemeColor as PlayBarBgColor
import transition.SharedElementsProvider
import viewmodel.ViewModelBase

/**
 * Holds no model of its own. Each outgoing action goes through the nullable host, so any action
 * taken before bind or after onCleared does nothing.
 */
class PhoneAndTabletPlayBarVM : ViewModelBase<Any>(), AppLifecycleCallbacks {

    /* ---------------------------
       Dependencies
       ---------------------------*/

    lateinit var player: Player

    /**
     * Supplies every menu title. A null string becomes an empty title rather than dropping the
     * option.
     */
    lateinit var strings: Languages.Language.Strings

    lateinit var playBarBgColor: PlayBarBgColor

    /**
     * Receives back-press callbacks from bind until onCleared, and is told whenever the play bar
     * expands or collapses.
     */
    lateinit var appLifecycleManager: AppLifecycleManager

    /* ---------------------------
       ViewModels / State
       ---------------------------*/
    val playBarVM: TAPlayBarVM by ViewModelDelegate(this, TAPlayBarVM::class)

    private var playBar: PlayBar? = null
    /**
     * Handed in by the play bar view through playBarListener and disposed in onCleared.
     */
    private var disposer: Disposable? = null
    /**
     * Handed in by the carousel through playBarCallbacks and disposed in onCleared.
     */
    private var carouselDisposer: Disposable? = null
    /**
     * Set by the carousel callback. Previous and next transitions ask it for shared-element pairs,
     * and hideCarousel hides it.
     */
    private var carousel: PlayBarCarousel? = null

    /**
     * Stays null until bind and becomes null again in onCleared.
     */
    private var host: PlayBarHost? = null

    /**
     * Stays UNKNOWN until bind picks EXPANDED or COLLAPSED. After that it follows the view through
     * onStateChanged and this class's own collapse, expand and back handling.
     */
    val playBarState = MutableLiveData(PlayBarState.UNKNOWN)

    /**
     * bind replaces the whole LiveData with the repository's instance, so observers must subscribe
     * after bind to see the real list.
     */
    var playBarItems: MutableLiveData<List<PlayBarItem>> = MutableLiveData()
        private set

    /**
     * Starts true. bind, service changes and hideCarousel set it to false, and carousel moves set
     * it again.
     */
    val loading = MutableLiveData(true)

    /**
     * Passed to the carousel so it can hand back itself, its disposer, and selection and
     * station-click events.
     */
    val playBarCallbacks = object : PlayBarCallbacks {
        override fun setCarousel(playBarCarouselType: PlayBarCarousel) {
            carousel = playBarCarouselType
        }

        override fun onItemChanged(playBarItem: PlayBarItem) {
            // An item of type NOW_PLAYING gives false. Any other type gives true, showing loading
            // until a service change or hideCarousel clears it.
            loading.value = playBarItem.type != PlayBarItem.Type.NOW_PLAYING
        }

        override fun onItemSelected(vm: PlayBarItemVM) {
            setSelectedItem(vm)
        }

        override fun onStationClicked(station: Startup.Station, sharedElements: SharedElementsProvider?) {
            // A station without an id is ignored. Otherwise the host is asked to play it, with the
            // tapped view's shared elements.
            station.stationId?.let { host?.playStation(it, true, sharedElements) }
        }

        override fun setDisposer(disposer: Disposable) {
            carouselDisposer = disposer
        }
    }

    /**
     * Runs the interface's default handling first, then collapses only an expanded bar. A
     * collapsed or UNKNOWN bar is left unchanged.
     */
    override fun onBackPressed() {
        super<AppLifecycleCallbacks>.onBackPressed()
        if (playBarState.value == PlayBarState.EXPANDED) {
            playBarState.value = PlayBarState.COLLAPSED
        }
    }

    /**
     * Both navigation flags are set by refreshNavigationState and use the same rule: true only
     * when the list holds more than one item.
     */
    val previousAvailable = MutableLiveData<Boolean>()

    val nextAvailable = MutableLiveData<Boolean>()

    val selectedItem = MutableLiveData<PlayBarItemVM?>()

    /**
     * Set once in bind from the startup feature list.
     */
    val sleepTimerAvailable = MutableLiveData<Boolean>()

    /**
     * True only when the current playable is a Startup.Station. Null and on-demand items give
     * false.
     */
    val stationSelected = MutableLiveData<Boolean>()

    /* ---------------------------
       Player Listener
       ---------------------------*/

    private val playerListener = object : PlayerListener {
        // Recomputes the station flag and navigation flags for the new service, then ends any
        // loading state started by the carousel.
        override fun onServiceChanged(service: PlayableItem) {
            updateStationSelected(service)
            refreshNavigationState()
            loading.value = false
        }
        // Player events are ignored here. Only service changes matter.
        override fun onPlayerEvent(e: PlayerEvent) {}
    }


    /* ---------------------------
       PlayBar Listener
       ---------------------------*/

    val playBarListener = object : PlayBarListener {

        override fun setDisposer(disposer: Disposable) {
            this@PhoneAndTabletPlayBarVM.disposer = disposer
        }

        // Keeps the view so it can be used later, then applies the one-time call to action.
        override fun onPlayBarReady(playBar: PlayBar) {
            this@PhoneAndTabletPlayBarVM.playBar = playBar

            // Null when no preferences are available. In that case the `== false` check below
            // fails and the prompt is skipped.
            val hasPerformedCta =
                AppPrefs.current()?.preferences()?.getBoolean(PREF_EXPANDED_PLAY_BAR_CTA, false)

            // Example: on first launch the bar is not expanded and the flag is false, so the bar
            // collapses and the flag is saved as true. On every later launch the flag is true and
            // nothing happens.
            if (playBar.state != PlayBarState.EXPANDED) {
                // Prompt the user about the play bar only once
                if (hasPerformedCta == false) {
                    playBar.collapse()

                    // Store a preference so we do not show the CTA again
                    AppPrefs.current()?.preferences()?.edit {
                        putBoolean(PREF_EXPANDED_PLAY_BAR_CTA, true)
                    }
                }
            }
        }

        // Mirrors the view's state into LiveData and the lifecycle manager, so back handling and
        // other observers see the same value.
        override fun onStateChanged(state: PlayBarState) {
            super.onStateChanged(state)
            playBarState.value = state
            appLifecycleManager.setPlayBarExpanded(state == PlayBarState.EXPANDED)
        }
    }

    /* ---------------------------
       Public API
       ---------------------------*/

    fun bind(
        playBarHost: PlayBarHost,
        expanded: Boolean = false
    ) {

        // Stored first so callbacks fired during the rest of bind can already reach the screen.
        host = playBarHost

        playBarVM.initialise()

        // Must run before refreshNavigationState so the navigation flags count the repository's
        // items.
        playBarItems = PlayBarRepo.items()

        // Inside run, currentService and the seek calls below resolve to the player, so the
        // station flag reflects whatever is playing at bind time.
        player.run {
            playBarState.value = if (expanded) PlayBarState.EXPANDED else PlayBarState.COLLAPSED
            addListener(playerListener)
            refreshNavigationState()
            updateStationSelected(currentService)
        }

        loading.value = false

        // True when at least one sleep-timer feature entry exists.
        sleepTimerAvailable.value =
            StartupRepo.getFeature(Startup.FeatureType.SLEEP_TIMER).firstOrNull() != null

        // Paired with removeCallbacks in onCleared.
        appLifecycleManager.addCallbacks(this)
    }

    fun setSelectedItem(playBarItemVM: PlayBarItemVM) {
        selectedItem.value = playBarItemVM
    }

    /**
     * Returns early if the view model has no item. If the item is the current service, the hero
     * comes from live metadata; otherwise it uses the item's own artwork with the view model's
     * title and subtitle, where null becomes an empty string.
     */
    fun showItem(playBarItemVM: PlayBarItemVM) {
        val item = playBarItemVM.item ?: return

        val playable = playBarItemVM.item?.playable

        host?.run {
            showNowPlaying(
                if (playable == player.currentService) {
                    buildMetaData(StartupRepo.currentMetaData())
                } else {
                    HeroInfo(
                        item.playable?.imageUrl,
                        item.playable?.imageErrorUrl,
                        item.playable?.imageErrorRes,
                        playBarItemVM.title ?: "",
                        playBarItemVM.subtitle ?: ""
                    )
                },
                buildOptionsMenu(HeroStateHelper.current(), item)
            )
        }
    }

    fun dismissPlayBar() {
        host?.dismiss()
    }

    fun hideCarousel() {
        carousel?.hide()
        loading.value = false
    }

    fun seekToEnd() {
        // Example: 90000 ms seeks to 88000. A duration under 2000 ms seeks to 0 because of maxOf.
        val duration = player.durationMs
        player.seek(maxOf(duration - 2000, 0L))
    }

    fun seekToStart() {
        player.seek(0)
    }

    fun playPreviousItem() {
        // Does nothing when no service is loaded.
        player.currentService ?: return

        val previousItem = PlayBarRepo.previous() ?: return
        val previousPlayable = previousItem.playable ?: return

        previousPlayable.let {
            // The provider is evaluated lazily, so the carousel is asked for transition pairs only
            // when the transition runs. With no carousel it returns an empty list.
            updateStationSelectedAction(it, object : SharedElementsProvider {
                override fun getSharedElements(): List<Pair<View, String>> =
                    carousel?.getTransitionPairsForPreviousItem() ?: emptyList()
            })
        }
    }

    fun playNextItem() {
        // Mirrors playPreviousItem but uses the repository's next item and the carousel's
        // next-item pairs.
        player.currentService ?: return

        val nextItem = PlayBarRepo.next() ?: return
        val nextPlayable = nextItem.playable ?: return

        nextPlayable.let {
            updateStationSelectedAction(it, object : SharedElementsProvider {
                override fun getSharedElements(): List<Pair<View, String>> =
                    carousel?.getTransitionPairsForNextItem() ?: emptyList()
            })
        }
    }

    /* ---------------------------
       Helpers
       ---------------------------*/

    private fun buildMetaData(currentServiceMetaData: ServiceMetaData): HeroInfo {
        // Converts null metadata titles to empty strings, as showItem does for items that are not
        // playing.
        return HeroInfo(
            heroImageUrl = currentServiceMetaData.imageUrl,
            heroImageErrorUrl = currentServiceMetaData.imageErrorUrl,
            heroImageErrorRes = currentServiceMetaData.imageErrorRes,
            heroTitle = currentServiceMetaData.title ?: "",
            heroSubtitle = currentServiceMetaData.subtitle ?: ""
        )
    }

    private fun updateStationSelectedAction(
        playable: PlayableItem,
        sharedElements: SharedElementsProvider?
    ) {
        // Stations are always played through the host. On-demand items and episodes open
        // themselves, and any other playable type falls through with no action.
        when (playable) {
            is Startup.Station -> {
                playable.stationId?.let {
                    host?.playStation(it, true, sharedElements)
                }
            }

            is ODItem,
            is Episode -> playable.open()

        }
    }

    private fun updateStationSelected(playableItem: PlayableItem?) {
        stationSelected.value = playableItem is Startup.Station
    }

    /**
     * Called from bind and on each service change. Neither path reacts to later changes in the
     * item list itself.
     */
    private fun refreshNavigationState() {
        previousAvailable.value = hasPreviousItem()
        nextAvailable.value = hasNextItem()
    }

    private fun hasPreviousItem(): Boolean {
        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 1. Example: no list
        // gives 0 (false), one item gives false, two give true.
        return playBarItems.value?.size ?: 0 > 1
    }

    private fun hasNextItem(): Boolean {
        return playBarItems.value?.size ?: 0 > 1
    }

    override fun onCleared() {
        super.onCleared()

        // The player listener, both disposers and the carousel/host references are released so
        // callbacks after clearing reach nothing.
        player.removeListener(playerListener)
        disposer?.dispose()
        disposer = null

        carouselDisposer?.dispose()
        carouselDisposer = null

        carousel = null
        host = null

        // After this call, back presses no longer collapse the bar.
        appLifecycleManager.removeCallbacks(this)
    }

    /**
     * The list order is fixed. Share always comes first, then a download option for on-demand
     * items, then the contact options, then default station.
     */
    fun buildOptionsMenu(
        heroState: HeroState,
        playBarItem: PlayBarItem
    ): List<OptionItem> {
        val result = mutableListOf<OptionItem>()

        val currentlyPlayingServiceIsPlaying = HeroStateHelper.isPlaying(heroState)
        val hasTuned = HeroStateHelper.isTuned(heroState)

        // Each contact flag needs a non-null, non-empty value. Record message needs a non-empty
        // address list.
        val hasSms = StartupRepo.getSmsNumber().isNullOrEmpty().not()
        val hasEmail = StartupRepo.getEmail().isNullOrEmpty().not()
        val hasWhatsApp = StartupRepo.getWhatsAppNumber().isNullOrEmpty().not()
        val hasRecordNumbers = StartupRepo.getEmailAddresses().isNotEmpty()
        val hasSupportContacts = StartupRepo.getPhone().isNullOrEmpty().not()
        val areWeAbleToSetDefaultStation = StartupRepo.isDefaultStationSettable()

        // The default-station option uses the station from StartupRepo, not the item passed in.
        val stationId = StartupRepo.getStation()?.stationId
        val currentDefaultStationId = DefaultStation.current()?.stationId

        // Share option
        result += OptionItem(
            iconRes = MenuIcon.share,
            title = strings.options_menu_share ?: "",
            action = PlayBarMenuAction.SHARE
        ) {
            // Share info that comes back null is dropped without telling the host.
            ShareHelper.shareItem(LanguagesFeedRepo.strings) { shareItemInfo: ShareItemInfo? ->
                if (shareItemInfo != null) {
                    host?.showItemInfo(shareItemInfo)
                }
            }
        }

        // On-demand podcast download management
        val playable = playBarItem.playable
        if (playable is ODItem) {
            result.add(buildDownloadOption(playable))
        }

        // Contact options are only offered while a service is playing or tuned
        if (hasSupportContacts && (currentlyPlayingServiceIsPlaying || hasTuned)) {
            result += OptionItem(
                iconRes = MenuIcon.call,
                title = strings.options_menu_call_studio ?: "",
                action = PlayBarMenuAction.CALL_US
            ) {
                dialSupport()
            }
        }

        if (hasWhatsApp && (currentlyPlayingServiceIsPlaying || hasTuned)) {
            result += OptionItem(
                iconRes = MenuIcon.whatsApp,
                title = strings.options_menu_whatsapp ?: "",
                action = PlayBarMenuAction.WHATS_APP
            ) {
                openWhatsApp()
            }
        }

        if (hasSms && (currentlyPlayingServiceIsPlaying || hasTuned)) {
            result += OptionItem(
                iconRes = MenuIcon.sms,
                title = strings.options_menu_sms ?: "",
                action = PlayBarMenuAction.TEXT_US
            ) {
                sendSmsAction()
            }
        }

        if (hasEmail && (currentlyPlayingServiceIsPlaying || hasTuned)) {
            result += OptionItem(
                iconRes = MenuIcon.email,
                title = strings.options_menu_email ?: "",
                action = PlayBarMenuAction.EMAIL_US
            ) {
                emailSupport()
            }
        }

        if (hasRecordNumbers && (currentlyPlayingServiceIsPlaying || hasTuned)) {
            result += OptionItem(
                iconRes = MenuIcon.recordMessage,
                title = strings.options_menu_record_message ?: "",
                action = PlayBarMenuAction.RECORD_MESSAGE
            ) {
                sendEmailToSupport()
            }
        }


        // Default station management
        if (currentlyPlayingServiceIsPlaying
            && areWeAbleToSetDefaultStation
            && stationId != null
            && stationId != currentDefaultStationId
        ) {
            result += OptionItem(
                iconRes = MenuIcon.setDefaultStation,
                title = strings.set_default_station ?: "",
                action = PlayBarMenuAction.SET_AS_DEFAULT_STATION
            ) {
                DefaultStation.set(stationId)
            }
        }

        return result
    }

    /**
     * States are checked in order downloaded, then downloading, then neither. The one request
     * built here is captured by whichever action is returned.
     */
    private fun buildDownloadOption(playable: ODItem): OptionItem {
        val downloadRequest = DownloadRequest(playable.downloadTitle, odItem = playable)
        val currentIsDownloaded = DownloadManager.isDownloaded(playable)
        return if (currentIsDownloaded) {
            OptionItem(
                iconRes = MenuIcon.deleteDownload,
                title = strings.podcasts_menu_option_download_delete ?: "",
                action = PlayBarMenuAction.DELETE_DOWNLOAD
            ) {
                DownloadManager.delete(downloadRequest)
            }
        } else {
            val isDownloading = DownloadManager.isDownloading(playable)
            if (isDownloading) {
                OptionItem(
                    iconRes = MenuIcon.cancelDownload,
                    title = strings.podcasts_menu_option_download_cancel ?: "",
                    action = PlayBarMenuAction.CANCEL_DOWNLOAD
                ) {
                    DownloadManager.cancel(downloadRequest)
                }
            } else {
                OptionItem(
                    iconRes = MenuIcon.startDownload,
                    title = strings.podcasts_menu_option_download_start ?: "",
                    action = PlayBarMenuAction.START_DOWNLOAD
                ) {
                    // A new download goes to the host to show a sheet rather than straight to
                    // DownloadManager.
                    showDownloadSheet(downloadRequest)
                }
            }
        }
    }

    private fun showDownloadSheet(request: DownloadRequest) {
        host?.startDownload(request)
    }

    /* ---------------------------
       App Actions
       ---------------------------*/

    private fun sendSmsAction() {
        // Each app action reads its configuration again when tapped. A value that has become null
        // since the menu was built makes the tap do nothing.
        StartupRepo.getSmsNumber()?.let {
            host?.sendSms(PhoneNumber(it), StartupRepo.getSmsMessage() ?: "")
        }
    }

    private fun openWhatsApp() {
        StartupRepo.getWhatsAppNumber()?.let {
            host?.openWhatsApp(WhatsAppRequest(it))
        }
    }

    private fun dialSupport() {
        StartupRepo.getPhone()?.let {
            host?.dialSupport(PhoneNumber(it))
        }
    }

    private fun emailSupport() {
        StartupRepo.getEmail()?.let {
            host?.emailSupport(
                EmailRequest(
                    arrayOf(it),
                )
            )
        }
    }

    /**
     * The only app action that also collapses the play bar.
     */
    private fun sendEmailToSupport() {
        host?.sendEmail(StartupRepo.getEmailAddresses())
        collapse()
    }

    fun clearSelectedItem() {
        selectedItem.value = null
    }

    /**
     * These set only the LiveData. The view reports its real state back through onStateChanged.
     */
    fun collapse() {
        playBarState.value = PlayBarState.COLLAPSED
    }

    fun expand() {
        playBarState.value = PlayBarState.EXPANDED
    }

    /** A screen that shows the play bar. */
    interface Callback : PlayBarHost

    /**
     * Implemented by the screen showing the play bar. This class calls it only through the
     * nullable host field.
     */
    interface PlayBarHost {
        fun showNowPlaying(heroInfo: HeroInfo, options: List<OptionItem>)

        fun showItemInfo(shareItemInfo: ShareItemInfo)

        fun startDownload(request: DownloadRequest)

        fun dismiss()

        fun emailSupport(request: EmailRequest)

        /**
         * Every call in this class passes true for play.
         */
        fun playStation(stationId: String, play: Boolean, sharedElements: SharedElementsProvider?)

        fun dialSupport(phoneNumber: PhoneNumber)

        fun sendEmail(emailAddresses: Array<String>)

        fun sendSms(phoneNumber: PhoneNumber, message: String)

        fun openWhatsApp(request: WhatsAppRequest)
    }

    companion object {
        /**
         * Once this is stored as true, onPlayBarReady never forces a collapse again.
         */
        private const val PREF_EXPANDED_PLAY_BAR_CTA = "have_performed_exp_play_bar_cta"
    }

}
