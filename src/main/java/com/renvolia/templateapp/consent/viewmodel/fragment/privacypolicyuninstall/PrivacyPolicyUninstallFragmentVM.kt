/*
 * Backs the fragment shown after a decline. It exposes one enabled flag, taken from StartupRepo's
 * decline visibility, and then binds itself to the view.
 */
package com.renvolia.templateapp.consent.viewmodel.fragment.privacypolicyuninstall

import androidx.lifecycle.MutableLiveData
import theme.ThemeColor as ColorValue
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.styles.Styles
import startup.StartupRepo
import viewmodel.BaseViewModel

internal class PrivacyPolicyUninstallFragmentVM : BaseViewModel<PrivacyPolicyUninstallFragmentVM.PrivacyPolicyUninstallFragmentView>() {

    /**
     * False until load runs; it mirrors the same setting that controls the decline option on the
     * policy fragment.
     */
    private val enabled = MutableLiveData(false)

    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: ColorValue

    fun getEnabled(): MutableLiveData<Boolean> = enabled

    fun load() {
        enabled.value = StartupRepo.isDeclineVisible()
        view?.bindViewModel(this)
    }

    interface PrivacyPolicyUninstallFragmentView : View<PrivacyPolicyUninstallFragmentVM>

}
