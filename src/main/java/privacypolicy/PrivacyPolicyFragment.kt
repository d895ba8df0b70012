/*
 * Shows the privacy and terms links and the accept and decline buttons. The fragment gives its
 * view model the style, strings, primary colour and itself, then calls load(). The view model
 * answers with bindViewModel, which wires both buttons through the shared helper, shows or hides
 * them from live data and sets up the links. Link clicks come back through openLink.
 */
package privacypolicy

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.renvolia.templateapp.R
import com.renvolia.templateapp.consent.viewmodel.fragment.privacypolicy.PrivacyPolicyFragmentVM
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.view.Intents
import startup.StartupRepo
import theme.ThemeColor

/** The consent screen's policy view: the privacy and terms links, accept and decline. */
internal class PrivacyPolicyFragment : Fragment(R.layout.fragment_privacy_policy),
    PrivacyPolicyFragmentVM.PrivacyPolicyFragmentView {

    /**
     * A view model scoped to this fragment, obtained through the shared consent helper.
     */
    private val viewModel by consentViewModel(PrivacyPolicyFragmentVM::class)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.style = StartupRepo.getStyle()
        viewModel.strings = LanguagesFeedRepo.strings
        // The primary colour is derived from the style, so the style has to be set first.
        viewModel.primaryColor = ThemeColor(viewModel.style.primaryBackgroundColor)
        // The view is attached before load() so the view model can call bindViewModel.
        viewModel.view = this
        viewModel.load()
    }

    override fun bindViewModel(vm: PrivacyPolicyFragmentVM) {
        bindConsentButtons(vm.primaryColor)
        val root = requireView()
        // A null value counts as hidden, the same as false.
        vm.getAcceptVisible().observe(viewLifecycleOwner) { root.findViewById<View>(R.id.accept).isVisible = it == true }
        vm.getDeclineVisible().observe(viewLifecycleOwner) { root.findViewById<View>(R.id.decline).isVisible = it == true }
        root.findViewById<TextView>(R.id.privacy_link).apply {
            // Link texts come from the strings given to the view model in onViewCreated.
            text = vm.strings.settings_menu_option_privacy
            setOnClickListener { vm.onPrivacyPolicyClicked() }
        }
        root.findViewById<TextView>(R.id.terms_link).apply {
            text = vm.strings.settings_menu_option_terms
            setOnClickListener { vm.onTermsClicked() }
        }
    }

    /**
     * The title is ignored; the link opens through Intents.openUrl.
     */
    override fun openLink(link: String, title: String) = Intents.openUrl(requireContext(), link)
}
