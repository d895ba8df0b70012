/*
 * Backs the settings screen: attachNavigator reads configuration, account, push and consent state
 * from the repositories into LiveData fields, and the view observes them through the getters. User
 * actions either write straight to a repository or navigate through the stored navigator. The
 * lateinit fields must be assigned before attachNavigator or any action runs, because the label
 * builder, the dialogs and signOut read them. The station listener added in attachNavigator is
 * removed in onCleared, and cmpStatus is swapped for a repository-supplied object during attach.
 */
package com.renvolia.templateapp.viewmodel.fragment.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import navigation.Navigator
import startup.StartupRepo
import theme.ThemeColor
import base.BaseViewModel
import push.PushRepo
import player.Player
import account.AccountRepo
import account.SubscriptionRepo
import station.StationRepo
import app.App
import preferences.UserPreferences
import cache.CacheCleaner
import consent.ConsentManager
import cmp.CmpProvider
import disposable.DisposableBag

class SettingsFragmentVM : BaseViewModel<SettingsFragmentVM.SettingsView>() {

    /**
     * Assigned from outside; reading strings or player before assignment throws
     * UninitializedPropertyAccessException, and updateDefaultStationLabel, confirmDeleteAccount
     * and signOut all read them.
     */
    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: ThemeColor
    lateinit var player: Player

    private var navigator: Navigator? = null
    /**
     * Kept as a field so that onCleared can remove the same instance that attachNavigator
     * registers; it rebuilds the label on every station change.
     */
    private val stationListener =
        Observer<Startup.Station> {
            updateDefaultStationLabel()
        }

    // Producers
    private val adsEnabled = MutableLiveData<Boolean>()
    private val analyticsEnabled = MutableLiveData<Boolean>()
    private val pushTopicsVisible = MutableLiveData<Boolean>()
    private val pushTopicsEnabled = MutableLiveData<Boolean>()
    private val offlineEnabled = MutableLiveData<Boolean>()
    private val pushTopicsScreenVisible = MutableLiveData<Boolean>()
    private val backgroundPlayback = MutableLiveData<Boolean>()
    private val autoplayEnabled = MutableLiveData<Boolean>()
    private val subscribed = MutableLiveData<Boolean>()
    private val offlineAvailable = MutableLiveData<Boolean>()
    private val aimRadioApp = MutableLiveData<Boolean>()
    private val consentRequired = MutableLiveData<Boolean>()
    private val cmpRequired = MutableLiveData<Boolean>()

    /**
     * cmpStatus is replaced in attachNavigator, so an observer must call getCmpStatus after
     * attach; an object fetched earlier is no longer the one read by onDeleteAccountClicked.
     */
    private var cmpDefault = MutableLiveData<Boolean>()
    private var cmpStatus = MutableLiveData<Boolean>()

    // Labels
    private val areaTitle = MutableLiveData<String?>()
    private val pushTopicsTitle = MutableLiveData<String?>()
    private val defaultStationLabel = MutableLiveData<String>()

    // Listeners / Disposables
    private val disposables = DisposableBag()

    // region Private Methods

    private fun disableAutoplay() {
        AccountRepo.setAutoplayEnabled(false)
    }

    /**
     * Both branches sign out; only a subscribed user also has playback stopped and the screen
     * closed.
     */
    private fun signOut() {
        val isSubscribed = StartupRepo.isSubscribed()

        if (isSubscribed) {
            AccountRepo.signOut()
            player.stop()
            view?.closeScreen()
        } else {
            AccountRepo.signOut()
        }
    }

    // endregion
    // region UI

    private fun updateDefaultStationLabel() {
        // For example, if the setting text is "Default station" and the current station is named
        // "Jazz", the label becomes "Default station (Jazz)"; with no current station it becomes
        // "Default station ()".
        defaultStationLabel.value =
            "${strings.settings_menu_change_default_station} (${StationRepo.getCurrentStation()?.name ?: ""})"
    }

    // endregion

    // region Public Methods

    fun attachNavigator(newNavigator: Navigator?) {
        navigator = newNavigator

        newNavigator?.setCurrentScreen(Navigator.Screen.SETTINGS)

        // Null-safe calls make a missing environment or context compare as null, so the flag is
        // false instead of throwing.
        aimRadioApp.value =
            App.getEnvironment()?.getContext()?.packageName == "com.renvolia.aimradio"

        // subscribed needs only one of the two flags, while offlineAvailable needs an account and
        // an active sign-in.
        subscribed.value = StartupRepo.hasSubscribed() || StartupRepo.hasAccount()
        offlineAvailable.value = StartupRepo.hasAccount() && AccountRepo.isSignedIn()
        offlineEnabled.value = StartupRepo.isOfflineEnabled()
        areaTitle.value = StartupRepo.getAreaConfig()?.title

        // push topics screen is only shown when enabled and topics exist
        pushTopicsScreenVisible.value =
            if (StartupRepo.getPushNotification()?.displayPushTopicsScreen ?: false) {
                // If the flag is true but the topic list is null or empty, the screen stays
                // hidden; a missing push configuration also gives false.
                !PushRepo.getTopics().isNullOrEmpty()
            } else {
                false
            }
        pushTopicsTitle.value = StartupRepo.getPushNotification()?.pushTopicsScreenTitle

        // A subscribed user's status comes from SubscriptionRepo and anyone else's from
        // AccountRepo; this replaces the LiveData object instead of setting its value.
        cmpStatus = if (StartupRepo.hasSubscribed()) SubscriptionRepo.getStatus() else AccountRepo.getStatus()
        cmpDefault.value = StartupRepo.isCmpEnabledByDefault()

        analyticsEnabled.value = StartupRepo.isAnalyticsEnabled()
        adsEnabled.value = StartupRepo.isAdsEnabled()
        pushTopicsEnabled.value = PushRepo.isTopicsEnabled()
        pushTopicsVisible.value = PushRepo.isTopicsVisible()

        // Shown only when consent and privacy and the CMP are both enabled.
        consentRequired.value = StartupRepo.isConsentAndPrivacyEnabled() && StartupRepo.isCmpEnabled()

        // update default station
        updateDefaultStationLabel()

        // register to station changes
        StationRepo.addStationListener(stationListener)

        // update cmp deleteButton visibilty
        val cmp = StartupRepo.getCmp()
        // All three must hold; for example, a SOURCEPOINT configuration whose ConsentManager is
        // not yet INITIALISED gives false, and so does any other CMP type.
        cmpRequired.value =
            cmp != null
                    && (cmp.type == Startup.CMPType.DIDOMI || cmp.type == Startup.CMPType.SOURCEPOINT)
                    && ConsentManager.getState() == CmpProvider.State.INITIALISED

        // playback
        backgroundPlayback.value = StartupRepo.isBackgroundPlaybackEnabled()
        autoplayEnabled.value = StartupRepo.isAutoplayEnabled()

        // Called last, so the view receives this model with every value above already set.
        view?.attachNavigator(this)
    }

    fun getCmpStatus(): MutableLiveData<Boolean> = cmpStatus

    /**
     * Preferences are cleared with commit, which writes synchronously, and the screen closes only
     * after every store has been reset.
     */
    fun resetApp() {
        // clear shared preferences
        App.getEnvironment()?.getPreferences()?.let {
            it.edit()
                .clear()
                .commit()
        }

        // clear user preferences
        UserPreferences.clear()

        // clear cached startup selections
        StartupRepo.clearSelectedLayout()
        StartupRepo.clearSelectedStation()
        // clear push topics
        PushRepo.reset()
        PushRepo.clearCache()
        // clear cache
        CacheCleaner().clear()
        // sign out of account
        AccountRepo.signOut()
        // reset subscription
        SubscriptionRepo.reset()

        // close screen
        view?.closeScreen()
    }

    fun openAreaSettings() {
        navigator?.navigate(Navigator.Screen.AREA_SETTINGS)
    }

    /**
     * Only the stored setting changes; the backgroundPlayback LiveData is refreshed only by
     * attachNavigator.
     */
    fun setBackgroundPlayback(isChecked: Boolean) {
        StartupRepo.setBackgroundPlaybackEnabled(isChecked)
    }

    fun openCmpPreferences() {
        navigator?.navigate(Navigator.Screen.CMP_PREFERENCES)
    }

    fun openCategorySettings() {
        navigator?.navigate(Navigator.Screen.CATEGORY_SETTINGS)
    }

    fun openDefaultStationSettings() {
        navigator?.navigate(Navigator.Screen.DEFAULT_STATION_SETTINGS)
    }

    fun confirmDeleteAccount() {
        // Without an attached view nothing is shown and no deletion starts.
        val settingsView = view ?: return
        settingsView.showConfirmDialog(
            strings.account_delete_alert_title ?: "",
            strings.account_delete_alert_text ?: "",
            strings.ok ?: "",
            strings.cancel ?: ""
        ) {
            // The dialog callback passes true on confirm; cancel does nothing. Below, result.first
            // is the success flag, and the user is signed out only after a successful deletion.
            if (it)
                AccountRepo.deleteAccount { result ->
                    if (!result.first) {
                        view?.showMessage(strings.error_deleting_account ?: "")
                    } else {
                        view?.showMessage(strings.account_deleted ?: "")
                        signOut()
                    }
                }
        }
    }

    fun onDeleteAccountClicked() {
        // A null status counts as false. When true, a subscriber has the subscription reset and
        // the screen closed, while anyone else is signed out; otherwise only autoplay is disabled.
        if (cmpStatus.value == true) {
            when {
                // user is subscribed
                StartupRepo.hasSubscribed() -> {
                    // reset subscription
                    SubscriptionRepo.reset()
                    // close screen
                    view?.closeScreen()
                }
                // otherwise sign out
                else -> {
                    signOut()
                }
            }
        } else {
            when {
                else -> {
                    disableAutoplay()
                }
            }
        }
    }

    fun setPushTopicsEnabled(newValue: Boolean) {
        PushRepo.setTopicsEnabled(newValue)
    }

    fun openPrivacyPolicy() {
        // Builds a PRIVACY feature titled from strings and opens it on the WEB screen with the
        // startup web options; without a navigator nothing happens.
        navigator?.run {
            val feature = Startup.Station.Feature()
            feature.type = Startup.FeatureType.PRIVACY
            feature.title = strings.settings_menu_option_privacy
            openFeature(
                Navigator.Screen.WEB,
                feature,
                extra = StartupRepo.getWebOptions()
            )
        }
    }

    fun openTerms() {
        // Same flow as openPrivacyPolicy, with the TERMS type and title.
        navigator?.run {
            val feature = Startup.Station.Feature()
            feature.type = Startup.FeatureType.TERMS
            feature.title = strings.settings_menu_option_terms
            openFeature(
                Navigator.Screen.WEB,
                feature,
                extra = StartupRepo.getWebOptions()
            )
        }
    }

    fun setAnalyticsEnabled(enabled: Boolean) {
        StartupRepo.setAnalyticsEnabled(enabled)
    }

    // endregion
    // Getters and Setters

    fun getAreaTitle(): MutableLiveData<String?> = areaTitle
    /**
     * The getters return the mutable objects themselves. Apart from cmpStatus they keep the same
     * instance for the model's lifetime, so the view can observe them before attachNavigator fills
     * them.
     */
    fun getOfflineEnabled(): MutableLiveData<Boolean> = offlineEnabled
    fun getAdsEnabled(): MutableLiveData<Boolean> = adsEnabled
    fun getPushTopicsTitle(): MutableLiveData<String?> = pushTopicsTitle
    fun getPushTopicsScreenVisible(): MutableLiveData<Boolean> = pushTopicsScreenVisible
    fun getCmpRequired(): MutableLiveData<Boolean> = cmpRequired

    fun getDefaultStationLabel() = defaultStationLabel
    fun getConsentRequired(): MutableLiveData<Boolean> = consentRequired

    fun getOfflineAvailable(): MutableLiveData<Boolean> = offlineAvailable
    fun getCmpDefault(): MutableLiveData<Boolean> = cmpDefault
    fun getSubscribed(): MutableLiveData<Boolean> = subscribed
    fun getAimRadioApp(): MutableLiveData<Boolean> = aimRadioApp
    fun getPushTopicsVisible(): MutableLiveData<Boolean> = pushTopicsVisible
    fun getPushTopicsEnabled(): MutableLiveData<Boolean> = pushTopicsEnabled
    fun getBackgroundPlayback(): MutableLiveData<Boolean> = backgroundPlayback

    fun getAutoplayEnabled(): MutableLiveData<Boolean> = autoplayEnabled

    fun getAnalyticsEnabled(): MutableLiveData<Boolean> = analyticsEnabled
    // endregion

    // region Destructor

    override fun onCleared() {
        // Unregistering here stops StationRepo from calling back into a cleared model.
        super.onCleared()
        // clean up
        StationRepo.removeStationListener(stationListener)
    }

    // endregion

    // region SettingsView

    interface SettingsView : BaseViewModel.ViewContract<SettingsFragmentVM> {

        fun showMessage(message: String)
        /**
         * callback receives true when the user confirms and false when they cancel, as
         * confirmDeleteAccount relies on.
         */
        fun showConfirmDialog(
            title: String,
            message: String,
            confirmText: String,
            cancelText: String,
            callback: ((Boolean) -> Unit)
        )
        /**
         * Used after sign-out of a subscriber, a subscription reset and a full app reset.
         */
        fun closeScreen()
    }

    /**
     * Read anew on every access, so it is null whenever no view is attached, which is why callers
     * use safe calls.
     */
    private val view: SettingsView?
        get() = getAttachedView()

    companion object
}
