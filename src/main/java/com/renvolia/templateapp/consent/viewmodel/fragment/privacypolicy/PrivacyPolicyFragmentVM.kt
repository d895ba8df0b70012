/*
 * Backs the privacy policy fragment. Its load method copies the policy URL, the version and the
 * accept and decline visibility flags from StartupRepo into LiveData, then binds itself to the
 * view. Link clicks pass a link and a localized title to the view's openLink.
 */
package com.renvolia.templateapp.consent.viewmodel.fragment.privacypolicy

import androidx.lifecycle.MutableLiveData
import theme.ThemeColor as ColorValue
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.styles.Styles
import startup.StartupRepo
import viewmodel.BaseViewModel

internal class PrivacyPolicyFragmentVM : BaseViewModel<PrivacyPolicyFragmentVM.PrivacyPolicyFragmentView>() {

    private val policyUrl = MutableLiveData<String>()
    private val policyVersion = MutableLiveData<Int>()
    /**
     * Both flags stay false until load reads them from StartupRepo.
     */
    private val acceptVisible = MutableLiveData(false)
    private val declineVisible = MutableLiveData(false)

    /**
     * Not assigned here; they must be set before any click handler reads strings, or a lateinit
     * access error is thrown.
     */
    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: ColorValue

    fun getAcceptVisible(): MutableLiveData<Boolean> = acceptVisible
    fun getDeclineVisible(): MutableLiveData<Boolean> = declineVisible

    private fun openLink(link: String, title: String) {
        view?.openLink(link, title)
    }

    private fun logEvent(event: String) {
        // Intentionally a no-op.
    }

    fun load() {
        policyUrl.value = StartupRepo.getPolicyUrl()
        policyVersion.value = StartupRepo.getPolicyVersion()
        acceptVisible.value = StartupRepo.isAcceptVisible()
        declineVisible.value = StartupRepo.isDeclineVisible()

        view?.bindViewModel(this)
    }

    fun onPrivacyPolicyClicked() {
        logEvent("gdprPrivacyPolicy")
        // A null link or title becomes an empty string, so the view always receives non-null
        // values.
        openLink(StartupRepo.getPrivacyPolicyLink().orEmpty(), strings.settings_menu_option_privacy.orEmpty())
    }

    fun onTermsClicked() {
        logEvent("gdprTerms")
        openLink(StartupRepo.getTermsLink().orEmpty(), strings.settings_menu_option_terms.orEmpty())
    }

    interface PrivacyPolicyFragmentView : View<PrivacyPolicyFragmentVM> {
        fun openLink(link: String, title: String)
    }

}
