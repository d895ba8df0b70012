/*
 * Lazily resolves a fragment's view model through createViewModelLazy with the caller's store,
 * factory and extras, and caches it. Each access observes the fragment's view lifecycle. Because
 * viewLifecycleOwner throws when no view exists, value must only be read while the fragment's view
 * is alive.
 */
package com.renvolia.templateapp.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import viewmodel.AIMViewModel

class FragmentAIMViewModelLazy<VM : AIMViewModel>(
    private val fragment: Fragment,
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ViewModelStore,
    private val factoryProducer: () -> ViewModelProvider.Factory,
    private val extrasProducer: () -> CreationExtras
) : Lazy<VM> {

    private val lifecycleObserver = object : DefaultLifecycleObserver {

        // When view is null at destroy, both the cache and the observer remain, so later accesses
        // reuse the same instance without clearState.
        override fun onDestroy(owner: LifecycleOwner) {
            // Only releases the view model while the fragment still holds a view.
            if (fragment.view != null) {
                viewModel?.clearState()
                owner.lifecycle.removeObserver(this)
                viewModel = null
            }
        }

    }

    private var viewModel: VM? = null

    override fun isInitialized() = viewModel != null

    override val value: VM
        get() {
            val viewModel = viewModel

            // The scope follows storeProducer; this delegate adds only caching and the destroy
            // hook.
            return if (viewModel == null) {
                fragment.createViewModelLazy(
                    viewModelClass,
                    storeProducer,
                    extrasProducer,
                    factoryProducer
                ).value
            } else {
                viewModel
            }.also {
                this@FragmentAIMViewModelLazy.viewModel = it
                fragment.viewLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
            }
        }

}
