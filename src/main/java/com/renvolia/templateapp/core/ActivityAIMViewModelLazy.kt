/*
 * Lazily resolves an activity-scoped view model from the activity's view model store and caches it
 * until the activity is destroyed. Each access also registers a destroy observer. On a
 * configuration-change destruction, that observer clears the view model's state, and on every
 * destruction it drops the cache so the next access fetches the view model again.
 */
package com.renvolia.templateapp.core

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import viewmodel.AIMViewModel

class ActivityAIMViewModelLazy<VM : AIMViewModel>(
    private val activity: AppCompatActivity,
    private val viewModelClass: KClass<VM>,
    private val extrasProducer: (() -> CreationExtras)?,
    private val factoryProducer: () -> ViewModelProvider.Factory,
) : Lazy<VM> {

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            // Clears the view model state only when the activity is being recreated for a configuration change.
            if (activity.isChangingConfigurations)
                viewModel?.clearState()
            // Removing the observer and nulling the cache happen on every destroy, so a recreated
            // activity resolves the view model afresh through value.
            owner.lifecycle.removeObserver(this)
            viewModel = null
        }
    }

    private var viewModel: VM? = null

    override fun isInitialized() = viewModel != null

    override val value: VM
        get() {
            val viewModel = viewModel
            return if (viewModel == null) {
                ViewModelLazy(
                    viewModelClass,
                    { activity.viewModelStore },
                    factoryProducer,
                    {
                        // A null extras producer falls back to the activity's default creation
                        // extras.
                        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
                    }).value
            } else {
                viewModel
            }.also {
                this@ActivityAIMViewModelLazy.viewModel = it
                activity.lifecycle.addObserver(lifecycleObserver)
            }
        }
}
