/*
 * Supplies the activity's default view model factory on demand, as the producer the lazy delegate
 * calls.
 */
package com.renvolia.templateapp.consent.view.activity.privacypolicy

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(private val activity: AppCompatActivity) {
    operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
