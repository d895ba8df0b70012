/*
 * Shows a news feature's articles and a search box that opens the news search. onViewCreated gives
 * the view model its colour and strings, attaches this fragment as its view and asks it to load
 * the feature named in the arguments. setViewModel sets up the search box and keeps a
 * ViewModelStore for the row view models, which is cleared through the view model's disposer. It
 * then re-renders the list on every NewsFeedRepo change and loads each feed. A row's click reaches
 * the host's openItem, and a news-search page request starts NewsActivity.
 */
package com.renvolia.templateapp.view.fragment.news

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.FragmentAIMViewModelLazy
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.news.NewsFeedRepo
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.view.activity.news.NewsActivity
import com.renvolia.templateapp.view.activity.news.newsIntent
import com.renvolia.templateapp.viewmodel.adapter.news.NewsListItemVM
import com.renvolia.templateapp.viewmodel.fragment.news.NewsFragmentVM
import featurenavigation.NavigationHost
import featurenavigation.Navigator.Destination
import navigation.Navigator
import screen.Screen
import startup.StartupRepo
import theme.ThemeColor
import transition.TransitionPairProvider

/** A news feature's page: the articles of its feeds, and a search box that opens the news search. */
class NewsFragment : Fragment(R.layout.fragment_news), NewsFragmentVM.NewsView, Navigator, NewsListItemVM.NewsListItemListener {

    val viewModel: NewsFragmentVM by FragmentAIMViewModelLazy(
        this, NewsFragmentVM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.primaryColor = ThemeColor(StartupRepo.getStyle().primaryBackgroundColor)
        viewModel.strings = LanguagesFeedRepo.strings
        viewModel.attachView(this)
        // requireArguments throws if the fragment was made without arguments; newInstance always
        // sets them, though the id inside may be null.
        viewModel.loadFeed(requireArguments().getString(FEATURE_ID), this)
    }

    override fun setViewModel(vm: NewsFragmentVM) {
        val search = requireView().findViewById<SearchView>(R.id.news_search)
        // A null searchEnabled counts as false, so the box stays hidden.
        search.isVisible = vm.searchEnabled == true
        // An expanded search model shows the box already open rather than as an icon.
        search.setIconifiedByDefault(!vm.rssViewModel.expanded)
        search.queryHint = vm.rssViewModel.hint
        search.setOnQueryTextListener(vm.searchListener)
        val feeds = vm.feature?.feeds.orEmpty()
        // The rows' view models live until the view model lets go of this view.
        val rows = ViewModelStore()
        // Clearing the store ends every row view model it holds, so they live exactly as long as
        // this disposer allows.
        vm.disposerCallback.setDisposer { rows.clear() }
        // Each repository change re-renders the whole list: the items of every feed, concatenated
        // in feed order. The observer stops when the view's lifecycle ends.
        NewsFeedRepo.observe(viewLifecycleOwner) { showNews(rows, feeds.flatMap { NewsFeedRepo.items(it.id) }, this) }
        // The observer is registered before the loads start; with no feature, nothing is loaded
        // and the list stays empty.
        vm.feature?.let { feature -> feeds.forEach { NewsFeedRepo.load(feature, it) } }
    }

    override fun <ContentType> openPage(
        page: Navigator.PageType, feature: Startup.Station.Feature?, feed: Startup.Station.Feed?, content: ContentType,
        transitionPairProvider: TransitionPairProvider?
    ) {
        // Other page types are ignored here.
        if (page == Navigator.PageType.NEWS_SEARCH) {
            // The query extra is the content only when it is a String; otherwise the extra is
            // null.
            startActivity(NewsActivity.newsIntent(requireContext(), Screen.Page.NEWS_SEARCH, feature?.id).putExtra("search_query", content as? String))
        }
    }

    /**
     * The safe cast means a click does nothing when the activity is not a NavigationHost.
     */
    override fun onNewsItemClicked(newsItem: NewsItem) {
        (activity as? NavigationHost)?.openItem(Destination.NEWS_ITEM_DETAIL, newsItem.feature, newsItem.feed, newsItem)
    }

    companion object {
        private const val FEATURE_ID = "feature_id"

        fun newInstance(featureId: String?) = NewsFragment().apply { arguments = bundleOf(FEATURE_ID to featureId) }
    }
}

/** Lists the articles in R.id.news_list, each row driven by a NewsListItemVM kept in [rows]. */
fun Fragment.showNews(rows: ViewModelStore, items: List<NewsItem>, listener: NewsListItemVM.NewsListItemListener) {
    val list = requireView().findViewById<LinearLayout>(R.id.news_list)
    list.removeAllViews()
    items.forEachIndexed { i, item ->
        val vm = ViewModelProvider(rows, ViewModelProvider.NewInstanceFactory())["news$i", NewsListItemVM::class.java]
        vm.setListener(listener)
        // Falls back to THEME_ONE when there is no station.
        vm.bind(StartupRepo.getStation()?.layoutType ?: Startup.LayoutType.THEME_ONE, item, null, i)
        list.addView(TextView(requireContext()).apply {
            // Title and publish date, with missing ones dropped and the rest joined on separate
            // lines; an item with no date shows only its title.
            text = listOfNotNull(item.title, vm.itemVM.publishDate).joinToString("\n")
            setPadding(0, 12, 0, 12)
            setOnClickListener { vm.onItemClicked() }
            // A locked item is drawn at half opacity and any other state at full opacity.
            vm.itemVM.lockedState.observe(viewLifecycleOwner) { alpha = if (it == true) 0.5f else 1f }
        })
    }
}
