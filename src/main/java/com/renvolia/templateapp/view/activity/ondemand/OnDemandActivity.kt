/*
 * Hosts the on-demand screen in one fragment container, whose first fragment is picked from the
 * page ordinal in the launch intent. The list fragment is built from optional feature and feed ids
 * read from the same extras. onCreate hands those same ids and the activity to the view model,
 * unless the base class asks to skip setup. Search queries and the downloads request from the
 * child fragments are shown in that container, and the toolbar's media route button is wired to
 * the cast manager.
 */
package com.renvolia.templateapp.view.activity.ondemand

import android.os.Bundle
import androidx.fragment.app.Fragment
import cast.CastManager
import castui.castButtonDrawable
import com.renvolia.framework.fragments.FragmentHolder
import com.renvolia.framework.fragments.lazyFragmentHolder
import com.renvolia.framework.mvvvm.ActivityViewBindingProperty
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.ActivityAIMViewModelLazy
import com.renvolia.templateapp.databinding.ActivityOnDemandBinding
import com.renvolia.templateapp.viewmodel.activity.ondemand.OnDemandActivityVM
import com.renvolia.templateapp.viewmodel.view.playbar.PhoneAndTabletPlayBarVM
import downloads.DownloadsFragment
import downloads.DownloadsFragmentListener
import ondemandlist.OnDemandFragment
import ondemandlist.OnDemandFragmentListener
import pages.OnDemandPageType
import pages.PageType
import search.SearchResultsFragment

/**
 * [OnDemandActivity] is used to show the on-demand content
 */
open class OnDemandActivity : OnDemandBaseActivity(),
    OnDemandActivityVM.Host,
    OnDemandFragmentListener,
    DownloadsFragmentListener,
    PhoneAndTabletPlayBarVM.PlayBarHost {

    companion object

    private val binding: ActivityOnDemandBinding
            by ActivityViewBindingProperty(R.layout.activity_on_demand)

    private val viewModel: OnDemandActivityVM
            by ActivityAIMViewModelLazy(
                this,
                OnDemandActivityVM::class,
                null
            ) { defaultViewModelProviderFactory }

    private val fragments: FragmentHolder
            by lazyFragmentHolder(
            1,
            R.id.fragment_container
    ) {
        // ON_DEMAND builds the list from the optional feature and feed ids, and
        // ON_DEMAND_DOWNLOADS shows downloads. Any other page, including NOT_DEFINED when the
        // intent has no extras, gets a bare Fragment with no content.
        when (getPageFromIntent()) {
            PageType.Page.ON_DEMAND -> OnDemandFragment.newInstance(
                intent.extras?.getString("feature_id"),
                intent.extras?.getString("feed_id")
            )
            PageType.Page.ON_DEMAND_DOWNLOADS -> DownloadsFragment()
            else -> Fragment()
        }
    }

    /**
     * Page to open, taken from the ordinal passed in the intent extras
     */
    private fun getPageFromIntent(): PageType.Page = intent.extras?.let {
        // If extras exist but have no page_ordinal key, getInt returns 0, so ordinal 0 is looked
        // up rather than NOT_DEFINED.
        PageType.Page.fromOrdinal(it.getInt("page_ordinal"))
    } ?: PageType.Page.NOT_DEFINED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base class asks to skip setup, the view model never gets a view or setup call.
        if (shouldSkipSetup()) {
            return
        }
        viewModel.setView(this)

        // The view model gets the same possibly null ids as the list fragment, so both work from
        // one feature and feed.
        viewModel.setUp(
            intent.extras?.getString("feature_id"),
            intent.extras?.getString("feed_id"),
            this,
            this
        )
    }

    override fun getFragmentHolder(): FragmentHolder = fragments

    override fun bindViewModel(vm: OnDemandActivityVM) {
        binding.setViewModel(vm)
    }

    override fun getPageType(): PageType = OnDemandPageType

    /**
     * Connecting buttons for the cast functionality
     */
    override fun setupMediaRouter() {
        // The cast drawable is set before the button is registered with CastManager, and
        // jumpDrawablesToCurrentState ends any pending state animation so the button shows its
        // current state at once.
        binding.toolbarActions.mediaRouterButton.apply {
            setRemoteIndicatorDrawable(castButtonDrawable(this@OnDemandActivity))
            CastManager.setUpMediaRouteButton(this)
            CastManager.updateMediaRouteButtons()
            jumpDrawablesToCurrentState()
        }
    }

    override fun onSearchQuery(query: String, body: String?) {
        // Search results go into the same container, built from the query and the optional body.
        fragments.show(SearchResultsFragment.newInstance(query, body))
    }

    override fun showDownloads() {
        // The view model is told first, then the downloads fragment is shown in the container.
        viewModel.onShowDownloads()
        fragments.show(DownloadsFragment())
    }
}
