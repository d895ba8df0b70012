package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.renvolia.templateapp.R
import com.renvolia.templateapp.consent.viewmodel.activity.privacypolicy.PrivacyPolicyActivityVM

/**
 * Binding of activity_privacy_policy: the container of the consent fragments, and the screen's
 * view model, which the fragments' accept and decline buttons reach through it.
 */
class ActivityPrivacyPolicyBinding private constructor(val fragmentContainer: FrameLayout) : ViewBinding {

    internal var viewModel: PrivacyPolicyActivityVM? = null

    override fun getRoot(): View = fragmentContainer

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_privacy_policy, null, false))

        @JvmStatic
        fun bind(view: View) = ActivityPrivacyPolicyBinding(view as FrameLayout)
    }
}
