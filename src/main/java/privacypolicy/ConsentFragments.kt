package privacypolicy

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import colorparser.parse
import com.renvolia.templateapp.R
import com.renvolia.templateapp.consent.view.activity.privacypolicy.PrivacyPolicyActivity
import com.renvolia.templateapp.core.FragmentAIMViewModelLazy
import kotlin.reflect.KClass
import theme.ThemeColor
import viewmodel.AIMViewModel

/** A consent fragment's own view model, held while the fragment has a view. */
internal fun <VM : AIMViewModel> Fragment.consentViewModel(vmClass: KClass<VM>) = FragmentAIMViewModelLazy(
    this, vmClass, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras }
)

/**
 * Wires a consent fragment's accept and decline buttons to the consent screen's view model and
 * gives accept the station's primary colour. Accept goes on past the consent screen.
 */
internal fun Fragment.bindConsentButtons(primaryColor: ThemeColor) {
    val activity = requireActivity() as PrivacyPolicyActivity
    requireView().findViewById<View>(R.id.accept).apply {
        backgroundTintList = ColorStateList.valueOf(primaryColor.value()?.parse() ?: Color.BLACK)
        setOnClickListener {
            activity.binding.viewModel?.onAccept()
            activity.proceed()
        }
    }
    requireView().findViewById<View>(R.id.decline).setOnClickListener { activity.binding.viewModel?.onDecline() }
}
