/*
 * View model for a pager-style home screen that also acts as a Navigator for its pages. It stores
 * the page, type, feature, feed and page items that callers set. Its openPage calls go to the
 * outer navigator passed to start. start must run first: it loads the feature list, records the
 * outer navigator, reports HOME2PAGER as the current page and then binds itself to the view. A
 * disposer handed in through disposerCallback is disposed when release runs.
 */
package com.renvolia.templateapp.viewmodel.fragment.home2pager

import base.BaseVM
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import startup.StartupRepo
import disposable.Disposer
import features.FeatureProvider
import navigation.NavigationPage
import navigation.Navigator
import theme.ThemeColor
import transition.TransitionPairProvider
import widget.PagerDisposerCallback

class Home2PagerFragmentVM : BaseVM<Home2PagerFragmentVM.HomePagerView>(), Navigator {

    interface HomePagerView : BaseVM.ViewInterface<Home2PagerFragmentVM>


    /**
     * Outer navigator from start. While it is null, openPage does nothing.
     */
    private var navigator: Navigator? = null

    /**
     * Set only through disposerCallback, and disposed and cleared in release.
     */
    private var disposer: Disposer? = null

    lateinit var style: Styles.Style

    lateinit var primaryColor: ThemeColor

    /**
     * Null until start fills it from FeatureProvider.
     */
    var features: List<Startup.Station.Feature>? = null
        private set

    /**
     * Navigator
     */

    private var page: NavigationPage? = null
    override fun setNavigationPage(page: NavigationPage?) {
        this.page = page
    }

    override fun getNavigationPage(): NavigationPage? {
        return page
    }

    private var pageType: Navigator.PageType? = null
    override fun setPageType(pageType: Navigator.PageType?) {
        this.pageType = pageType
    }

    private var feature: Startup.Station.Feature? = null
    override fun setFeature(feature: Startup.Station.Feature?) {
        this.feature = feature
    }

    override fun getFeature(): Startup.Station.Feature? {
        return feature
    }

    private var feed: Startup.Station.Feed? = null
    override fun setFeed(feed: Startup.Station.Feed?) {
        this.feed = feed
    }

    override fun getFeed(): Startup.Station.Feed? {
        return feed
    }

    /**
     * getPageItems returns this same live list each time, so callers that add to it change this
     * view model's state.
     */
    private val pageItems = ArrayList<Navigator.PageItem>()
    override fun getPageItems(): ArrayList<Navigator.PageItem> {
        return pageItems
    }


    /**
     * The features and the current page are set before setViewModel, so the view can read them as
     * soon as it is bound.
     */
    fun start(navigator: Navigator?) {
        features = FeatureProvider.getFeatures()
        this.navigator = navigator
        this.navigator?.setCurrentPage(Navigator.PageType.HOME2PAGER, StartupRepo.getHomeFeature())
        (getView() as? HomePagerView)?.setViewModel(this)
    }

    /**
     * Forwards to the attached navigator without a transition.
     */
    override fun <ContentType> openPage(
        page: Navigator.PageType,
        feature: Startup.Station.Feature?,
        feed: Startup.Station.Feed?,
        content: ContentType,
        transitionPairProvider: TransitionPairProvider?
    ) {
        navigator?.openPage(page, feature, feed, content)
    }

    /**
     * Nulling the disposer after dispose means a second release call does not dispose it again.
     */
    override fun release() {
        super.release()
        disposer?.dispose()
        disposer = null
    }

    /**
     * Each call replaces the held disposer, so release disposes only the latest one.
     */
    val disposerCallback: PagerDisposerCallback = object : PagerDisposerCallback {
        override fun setDisposer(disposer: Disposer) {
            this@Home2PagerFragmentVM.disposer = disposer
        }
    }
}
