/*
 * The settings screen: rows and toggles bound to the view model, a contact row, and the settings
 * screens it opens. onViewCreated gives the view model its style, strings, colour and player and
 * attaches this fragment. It also sets up a fragment-scoped ContactVM for the station's contact.
 * attachNavigator(vm) binds every settings row and toggle to the view model's LiveData and actions
 * through the row and toggle helpers. The navigator methods open the consent preferences, swap in
 * a SettingsListFragment on the back stack, or open links and contact intents.
 */
package com.renvolia.templateapp.view.fragment.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.FragmentAIMViewModelLazy
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.viewmodel.adapter.contacts.ContactVM
import com.renvolia.templateapp.viewmodel.fragment.settings.SettingsFragmentVM
import consent.ConsentManager
import contactinfo.Contact
import navigation.Navigator
import player.MediaPlayer
import startup.StartupRepo
import theme.ThemeColor

/**
 * The settings screen: the user's toggles and selections, the account and the app reset. It also
 * hosts the settings screens that it opens (area, push topics, default station, privacy, terms).
 */
class SettingsFragment : Fragment(R.layout.fragment_settings), SettingsFragmentVM.SettingsView, Navigator,
    ContactVM.ContactListener {

    val viewModel: SettingsFragmentVM by FragmentAIMViewModelLazy(
        this, SettingsFragmentVM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val style = StartupRepo.getStyle()
        viewModel.style = style
        viewModel.strings = LanguagesFeedRepo.strings
        viewModel.primaryColor = ThemeColor(style.primaryBackgroundColor)
        viewModel.player = MediaPlayer
        viewModel.setView(this)
        viewModel.attachNavigator(this)
        // Scoped to this fragment, so the same ContactVM is returned while the fragment lives.
        val contact = ViewModelProvider(this)[ContactVM::class.java]
        contact.style = style
        contact.strings = viewModel.strings
        contact.listener = this
        // Without a station contact nothing is bound, and the row below stays hidden.
        StartupRepo.getStation()?.contact?.let(contact::bindContact)
        // Email takes precedence over telephone; with neither, details is null.
        val details = contact.contact?.run { email ?: telephone }
        // Fixed values: the row shows the email or telephone, and is hidden when there are none.
        row(R.id.settings_contact, MutableLiveData(details), MutableLiveData(details != null), contact::onClick)
    }

    override fun attachNavigator(vm: SettingsFragmentVM) {
        val strings = vm.strings
        row(R.id.settings_default_station, vm.getDefaultStationLabel(), null, vm::openDefaultStationSettings)
        row(R.id.settings_area, vm.getAreaTitle(), null, vm::openAreaSettings)
        row(R.id.settings_push_topics, vm.getPushTopicsTitle(), vm.getPushTopicsScreenVisible(), vm::openCategorySettings)
        toggle(R.id.settings_push_enabled, vm.getPushTopicsEnabled(), vm.getPushTopicsVisible(), vm::setPushTopicsEnabled)
        toggle(R.id.settings_background_playback, vm.getBackgroundPlayback(), null, vm::setBackgroundPlayback)
        toggle(R.id.settings_analytics, vm.getAnalyticsEnabled(), null, vm::setAnalyticsEnabled)
        // No text data: the row keeps its layout text, and its visibility follows whether consent
        // is required.
        row(R.id.settings_consent, null, vm.getCmpRequired(), vm::openCmpPreferences)
        row(R.id.settings_privacy, MutableLiveData(strings.settings_menu_option_privacy), null, vm::openPrivacyPolicy)
        row(R.id.settings_terms, MutableLiveData(strings.settings_menu_option_terms), null, vm::openTerms)
        row(R.id.settings_sign_out, null, vm.getSubscribed(), vm::onDeleteAccountClicked)
        row(R.id.settings_delete_account, null, vm.getSubscribed(), vm::confirmDeleteAccount)
        // Neither text nor visibility data, so the row stays as the layout sets it.
        row(R.id.settings_reset, null, null, vm::resetApp)
    }

    /** A row shows its text (hidden while it has none) or its flag, and runs its action on a click. */
    private fun row(id: Int, text: LiveData<String?>?, visible: LiveData<Boolean>?, action: () -> Unit) {
        val row = requireView().findViewById<TextView>(id)
        text?.observe(viewLifecycleOwner) {
            row.text = it
            // Without visibility data, the text decides: a null text hides the row, so a missing
            // area title hides the area row.
            if (visible == null) row.isVisible = it != null
        }
        // When visibility data is given, it decides and the text never hides the row.
        visible?.observe(viewLifecycleOwner) { row.isVisible = it }
        row.setOnClickListener { action() }
    }

    private fun toggle(id: Int, checked: LiveData<Boolean>, visible: LiveData<Boolean>?, set: (Boolean) -> Unit) {
        val toggle = requireView().findViewById<CompoundButton>(id)
        checked.observe(viewLifecycleOwner) { toggle.isChecked = it }
        visible?.observe(viewLifecycleOwner) { toggle.isVisible = it }
        // A click has already flipped the toggle; showing a value sets nothing.
        toggle.setOnClickListener { set(toggle.isChecked) }
    }

    override fun showMessage(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

    override fun showConfirmDialog(
        title: String,
        message: String,
        confirmText: String,
        cancelText: String,
        callback: (Boolean) -> Unit
    ) {
        // The callback gets true for the confirm button and false for the cancel button; closing
        // the dialog any other way calls neither.
        AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message)
            .setPositiveButton(confirmText) { _, _ -> callback(true) }
            .setNegativeButton(cancelText) { _, _ -> callback(false) }
            .show()
    }

    override fun closeScreen() {
        // Returns to the entry below this one on the back stack, which is also how a pushed
        // settings list is left.
        parentFragmentManager.popBackStack()
    }

    override fun navigate(screen: Navigator.Screen) {
        when (screen) {
            Navigator.Screen.CMP_PREFERENCES -> ConsentManager.showPreferences()
            // Replaces the container that holds this fragment's view and adds the change to the
            // back stack, so Back returns here. The parent view must have an id.
            Navigator.Screen.AREA_SETTINGS, Navigator.Screen.CATEGORY_SETTINGS, Navigator.Screen.DEFAULT_STATION_SETTINGS ->
                parentFragmentManager.beginTransaction()
                    .replace((requireView().parent as View).id, SettingsListFragment.newInstance(screen))
                    .addToBackStack(null).commit()
            else -> {}
        }
    }

    /** The web screens are the privacy policy and the terms, opened in the browser. */
    override fun openFeature(screen: Navigator.Screen, feature: Startup.Station.Feature, extra: Startup.WebOptions?) {
        // Any feature type other than TERMS opens the privacy link; a null link opens nothing.
        val link = if (feature.type == Startup.FeatureType.TERMS) StartupRepo.getTermsLink() else StartupRepo.getPrivacyPolicyLink()
        link?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }

    override fun openContact(contact: Contact) {
        // An email address opens a mailto message with SENDTO; without one, the telephone is
        // dialled.
        val uri = contact.email?.let { "mailto:$it" } ?: "tel:${contact.telephone}"
        startActivity(Intent(if (contact.email != null) Intent.ACTION_SENDTO else Intent.ACTION_DIAL, Uri.parse(uri)))
    }
}
