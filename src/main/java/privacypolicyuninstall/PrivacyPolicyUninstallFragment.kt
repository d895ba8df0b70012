/*
 * Shown after a decline, this fragment offers acceptance again. Setup matches the policy fragment:
 * style, strings, primary colour and view go to the view model before load(). The callback wires
 * accept and decline through the shared helper, and the decline button is enabled only while the
 * view model's flag is true.
 */
package privacypolicyuninstall

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.renvolia.templateapp.R
import com.renvolia.templateapp.consent.viewmodel.fragment.privacypolicyuninstall.PrivacyPolicyUninstallFragmentVM
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import privacypolicy.bindConsentButtons
import privacypolicy.consentViewModel
import startup.StartupRepo
import theme.ThemeColor

/** The consent screen after a decline: accept after all, or decline again to close the app. */
internal class PrivacyPolicyUninstallFragment : Fragment(R.layout.fragment_privacy_policy_uninstall),
    PrivacyPolicyUninstallFragmentVM.PrivacyPolicyUninstallFragmentView {

    private val viewModel by consentViewModel(PrivacyPolicyUninstallFragmentVM::class)

    /**
     * The style comes before the primary colour, which is derived from it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.style = StartupRepo.getStyle()
        viewModel.strings = LanguagesFeedRepo.strings
        viewModel.primaryColor = ThemeColor(viewModel.style.primaryBackgroundColor)
        // The view is set before load() so the view model can call bindViewModel.
        viewModel.view = this
        viewModel.load()
    }

    override fun bindViewModel(vm: PrivacyPolicyUninstallFragmentVM) {
        bindConsentButtons(vm.primaryColor)
        // Decline is enabled only while the flag is true; null disables it.
        vm.getEnabled().observe(viewLifecycleOwner) { requireView().findViewById<View>(R.id.decline).isEnabled = it == true }
    }
}
