/*
 * View model for a news feed screen. Before loadFeed runs, style, strings and primaryColor must be
 * assigned, because loadFeed reads primaryColor and strings. loadFeed resolves the feature by id
 * and configures the child search view model with the parsed primary color and the placeholder
 * text. It then decides whether search is shown, reports NEWS_FEEDS as the current page and binds
 * the view. Submitted search queries open a NEWS_SEARCH page for the current feature.
 */
package com.renvolia.templateapp.viewmodel.fragment.news

import base.BaseVM
import colorparser.ColorParser
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import startup.StartupRepo
import common.ChildViewModelLazy as ViewModelDelegate
import disposable.Disposer
import navigation.Navigator
import query.QueryListener as SearchQueryListener
import search.SearchVM
import theme.ThemeColor
import disposable.DisposerListener as NewsDisposerCallback

class NewsFragmentVM : BaseVM<NewsFragmentVM.NewsView>() {

    interface NewsView : BaseVM.ViewInterface<NewsFragmentVM>


    /**
     * Child search view model obtained through ChildViewModelLazy. loadFeed sets it up.
     */
    val rssViewModel: SearchVM by ViewModelDelegate(this, SearchVM::class)

    private var navigator: Navigator? = null

    var feature: Startup.Station.Feature? = null
        private set

    private var disposer: Disposer? = null
    /**
     * The pager hands its disposer in here, and release disposes it.
     */
    var disposerCallback: NewsDisposerCallback = object : NewsDisposerCallback {
        override fun setDisposer(disposer: Disposer) {
            this@NewsFragmentVM.disposer = disposer
        }
    }
        private set

    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: ThemeColor

    var searchEnabled: Boolean? = null
        private set
    /**
     * A non-null query, even an empty one, opens NEWS_SEARCH with the query as content and returns
     * true. This happens even when no navigator is set. A null query returns false. Text changes
     * are never consumed.
     */
    var searchListener: SearchQueryListener = object : SearchQueryListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            return if (query != null) {
                navigator?.openPage(Navigator.PageType.NEWS_SEARCH, feature, content = query)
                true
            } else {
                false
            }
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            return false
        }
    }
        private set

    /**
     * A null featureId, or an id that resolves to nothing, leaves feature null. The feed page is
     * still reported and the view is still bound.
     */
    fun loadFeed(featureId: String?, navigator: Navigator?) {
        val feature = featureId?.let { StartupRepo.getFeatureById(it) }
        this.feature = feature
        this.navigator = navigator
        rssViewModel.setup(
            ColorParser.parse(
                primaryColor.value()
            ), expanded = false, hint = strings.rss_search_placeholder
        )
        // This is true only when the feature has a non-empty searchUrl. A null feature or an empty
        // searchUrl both give false.
        searchEnabled = feature?.searchUrl.isNullOrEmpty() == false
        navigator?.setCurrentPage(Navigator.PageType.NEWS_FEEDS, feature)
        (getView() as? NewsView)?.setViewModel(this)
    }

    override fun release() {
        super.release()
        // Dispose and then null, so a repeated release does nothing further.
        disposer?.dispose()
        disposer = null
    }

    override fun onCleared() {
        super.onCleared()
    }
}
