/*
 * Hosts one news screen, either an item detail or a search fragment, chosen by a page ordinal in
 * the launching intent's extras, which also carry the feature, feed, query and start-index values.
 * The fragment host builds that first fragment lazily and doubles as the navigator, so later
 * detail openings go to the same host. Full-screen state lives in the view model: the activity
 * forwards changes there and checks it on back press.
 */
package com.renvolia.templateapp.view.activity.news

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.BindingInflaters
import app.FragmentFactories
import cast.CastManager
import com.renvolia.framework.fragments.FragmentHost
import com.renvolia.framework.fragments.createFragmentHost
import com.renvolia.framework.mvvvm.ActivityViewBindingProperty
import com.renvolia.templateapp.core.ActivityAIMViewModelLazy
import com.renvolia.templateapp.databinding.ActivityNewsBinding
import com.renvolia.templateapp.viewmodel.activity.news.NewsActivityVM
import com.renvolia.templateapp.viewmodel.view.playbar.PhoneAndTabletPlayBarVM
import icons.CastIcons
import navigator.Navigator
import newsdetail.NewsDetailFragment
import newsdetail.NewsDetailListener
import newsdetail.NewsItemListener
import newssearch.NewsSearchFragment
import newssearch.NewsSearchListener
import screen.NewsScreen
import screen.Screen

class NewsActivity : BaseNewsActivity(), NewsActivityVM.Callback, NewsDetailListener,
    NewsSearchListener, NewsItemListener,
    PhoneAndTabletPlayBarVM.Callback {

    private val binding: ActivityNewsBinding by ActivityViewBindingProperty(BindingInflaters.activityNews)
    private val viewModel: NewsActivityVM by ActivityAIMViewModelLazy(
        this,
        NewsActivityVM::class,
        null
    ) { defaultViewModelProviderFactory }

    private fun pageType(): Screen.Page {
        intent.extras?.apply {
            // getInt yields 0 when the key is missing, so an absent ordinal is still looked up
            // rather than skipped.
            val ordinal = getInt("page_ordinal")
            // The return inside apply exits pageType itself; an ordinal that fromOrdinal does not
            // map, or null extras, falls through to NOT_DEFINED.
            Screen.Page.fromOrdinal(ordinal)?.apply {
                return this
            }
        }
        return Screen.Page.NOT_DEFINED
    }

    override fun bindViewModel(vm: NewsActivityVM) {
        binding.setViewModel(vm)
    }

    override val playBarConfig: Screen get() = NewsScreen

    override fun setFullScreen(fullScreen: Boolean) {
        viewModel.setFullScreen(fullScreen)
    }

    override fun openItemDetail(featureId: String?, feedId: String?, index: Int) {
        navigator.show(NewsDetailFragment.newInstance(featureId, feedId, index))
    }

    /**
     * The remote indicator drawable is set before CastManager takes the button, and
     * jumpDrawablesToCurrentState snaps it to its current state after refresh without playing a
     * transition.
     */
    override fun setupMediaRouter() {
        binding.toolbarActions.mediaRouterButton.setRemoteIndicatorDrawable(CastIcons.remoteIndicator(this))

        CastManager.setMediaRouteButton(binding.toolbarActions.mediaRouterButton)

        CastManager.refresh()
        binding.toolbarActions.mediaRouterButton.jumpDrawablesToCurrentState()
    }

    override fun lockPortrait() {
        requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }

    override fun lockLandscape() {
        requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
    }

    override val fragmentHost: FragmentHost by createFragmentHost(
        this,
        1,
        FragmentFactories.newsActivity
    ) {
        // Any page other than detail or search, including NOT_DEFINED, gets an empty Fragment; the
        // safe-call getters pass nulls when extras are absent.
        when (pageType()) {

            Screen.Page.NEWS_ITEM_DETAIL ->
                NewsDetailFragment.newInstance(
                    intent.extras?.getString("feature_id"),
                    intent.extras?.getString("feed_id"),
                    intent.extras?.getInt("pager_start_idx")
                )

            Screen.Page.NEWS_SEARCH ->
                NewsSearchFragment.newInstance(
                    intent.extras?.getString("feature_id"),
                    intent.extras?.getString("search_query")
                )

            else -> Fragment()
        }
    }

    /**
     * Navigator and fragment host are the same object, so openItemDetail shows its fragment on the
     * host built above.
     */
    override val navigator: Navigator get() = fragmentHost

    override fun onBackPressed() {
        val fragment = navigator.currentFragment()
        // While a detail fragment is full screen, back only asks it to leave full screen;
        // otherwise normal back handling runs.
        if (fragment is NewsDetailFragment) {
            if (viewModel.isFullScreen()) fragment.setFullScreen(false)
            else super.onBackPressed()
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the base class asks to finish early, the view model is never attached or set up.
        if (shouldFinishEarly()) return

        viewModel.setView(this@NewsActivity)
        viewModel.setup(
            this,
            intent.extras?.getString("feature_id"),
            intent.extras?.getString("feed_id"),
            pageType(),
            this
        )
    }

    companion object
}
