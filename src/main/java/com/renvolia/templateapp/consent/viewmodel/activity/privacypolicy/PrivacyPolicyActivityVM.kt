/*
 * Holds the consent screen's declined state and turns user choices into fragment switches and
 * analytics calls. The declined flag starts false, and load shows the policy view and then binds.
 * A first decline switches to the declined view, and a second decline closes the app.
 */
package com.renvolia.templateapp.consent.viewmodel.activity.privacypolicy

import androidx.lifecycle.MutableLiveData
import analytics.ConsentAnalytics
import theme.ThemeColor as ColorValue
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.styles.Styles
import viewmodel.BaseViewModel

internal class PrivacyPolicyActivityVM : BaseViewModel<PrivacyPolicyActivityVM.PrivacyPolicyActivityView>() {

    internal val declined = MutableLiveData(false)

    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: ColorValue

    private fun showDeclinedView() {
        view?.showDeclinedView()
    }

    private fun showPrivacyPolicyView() {
        view?.showPrivacyPolicyView()
    }

    /**
     * Writes the flag before swapping fragments; with no view attached, only the flag changes.
     */
    private fun updateDeclined(declined: Boolean) {
        this@PrivacyPolicyActivityVM.declined.value = declined
        if (declined) showDeclinedView() else showPrivacyPolicyView()
    }

    private fun trackConsentAnalytics() {
        ConsentAnalytics.trackConsentAnalytics()
    }

    private fun logEvent(event: String) {
        // Intentionally a no-op.
    }

    private fun trackConsentSaved() {
        ConsentAnalytics.trackConsentSaved()
    }

    /**
     * The event name depends on the state before the reset, so accepting from the declined view
     * yields gdprDeclinedAccept. Saving is tracked before the general consent analytics.
     */
    fun onAccept() {
        if (declined.value == true) logEvent("gdprDeclinedAccept")
        else logEvent("gdprAccept")
        declined.value = false
        trackConsentSaved()
        trackConsentAnalytics()
    }

    /**
     * Two-step decline: while declined is false, this only switches views; once it is true, a
     * further decline closes the app.
     */
    fun onDecline() {
        if (declined.value == true) {
            logEvent("gdprCloseApp")
            ConsentAnalytics.closeApp()
        } else {
            logEvent("gdprDecline")
            declined.value = true
            updateDeclined(true)
        }
    }

    fun load() {
        updateDeclined(false)
        view?.bindViewModel(this)
    }


    interface PrivacyPolicyActivityView : View<PrivacyPolicyActivityVM> {
        fun showDeclinedView()
        fun showPrivacyPolicyView()
    }

}
