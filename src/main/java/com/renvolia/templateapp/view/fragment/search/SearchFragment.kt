/*
 * The search screen: a query box, and results listed under section headings. onViewCreated gives
 * the view model its style, colour and strings and sets this fragment as its view. It then renders
 * on every change to searchResults, with SearchRepository changes pushed into searchResults.
 * bindViewModel wires the title, the query box and the empty hint. render builds one SearchVM per
 * section, and their requests go to the view model's item listener. As the navigator, navigate
 * maps a page to a host destination and then tells every page listener.
 */
package com.renvolia.templateapp.view.fragment.search

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import colorparser.ColorParser
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.FragmentAIMViewModelLazy
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.youtube.YouTubeItem
import com.renvolia.templateapp.viewmodel.adapter.search.SearchVM
import com.renvolia.templateapp.viewmodel.fragment.search.SearchFragmentVM
import metadata.HeroAction
import metadata.HeroInfo
import contact.Email
import contact.ShareContent
import contact.Telephone
import featurenavigation.NavigationHost
import featurenavigation.Navigator.Destination
import navigation.Navigation
import navigation.Navigator
import navextra.Extra
import search.SearchManager
import searchdata.SearchRepository
import startup.StartupRepo
import theme.ThemeColor

/**
 * The search screen: a query box and the results by section. It is the search's navigator: a page
 * opens its destination through the hosting NavigationHost, if it has one, and is told to the
 * page listeners.
 */
class SearchFragment : Fragment(R.layout.fragment_search), SearchFragmentVM.View, SearchVM.Listener, Navigator {

    val viewModel: SearchFragmentVM by FragmentAIMViewModelLazy(
        this, SearchFragmentVM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    /**
     * Page listeners in the order they were added; the same listener may be added twice.
     */
    private val pageListeners = mutableListOf<Navigation.Listener>()
    /**
     * The section view models of the last render, reset before the next render replaces them.
     */
    private var sections = emptyList<SearchVM>()
    /**
     * Looks the box up on each use, so it only works while the view exists.
     */
    private val query get() = requireView().findViewById<SearchView>(R.id.search_query)
    /**
     * Read on each call, so forwarding reaches whatever listener the view model holds at that
     * moment.
     */
    private val items get() = viewModel.listener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val style = StartupRepo.getStyle()
        viewModel.style = style
        viewModel.primaryColor = ThemeColor(style.primaryBackgroundColor)
        viewModel.strings = LanguagesFeedRepo.strings
        viewModel.view = this
        viewModel.setup(StartupRepo.getStation()?.layoutType, this)
        // With no searchResults, nothing is observed and the list is never drawn this way.
        viewModel.searchResults?.observe(viewLifecycleOwner, ::render)
        SearchRepository.observe(viewLifecycleOwner) { viewModel.searchResults?.update(it) }
        // Fills in the starting query only on first creation, so a restored box keeps its own
        // text; false means it is not submitted.
        if (savedInstanceState == null) arguments?.getString(QUERY)?.let { query.setQuery(it, false) }
    }

    override fun bindViewModel(vm: SearchFragmentVM) {
        val title = requireView().findViewById<TextView>(R.id.search_title)
        // A missing or unparsable background colour leaves the title unstyled.
        vm.backgroundColor?.let(ColorParser::parse)?.let {
            title.setBackgroundColor(it)
            // Text contrasts with the background: below luminance 0.5, as with black (0), the text
            // is white; otherwise it is black.
            title.setTextColor(if (ColorUtils.calculateLuminance(it) < 0.5) Color.WHITE else Color.BLACK)
        }
        vm.toolbarViewModel.title.observe(viewLifecycleOwner) { title.text = it }
        // Keeps the query box always open rather than collapsed to an icon.
        query.setIconifiedByDefault(false)
        query.setOnQueryTextListener(vm.queryListener)
        vm.title.observe(viewLifecycleOwner) { query.queryHint = it }
        vm.emptyHint.observe(viewLifecycleOwner) { requireView().findViewById<View>(R.id.search_empty).isVisible = it }
    }

    /** Each section with results: its name (with the count, when it shows one), then its items. */
    private fun render(results: List<SearchRepository.Item>) {
        val list = requireView().findViewById<LinearLayout>(R.id.search_results)
        list.removeAllViews()
        sections.forEach { it.resetState() }
        // Indexed by section ordinal, so the array needs one name per Section entry in the same
        // order.
        val names = resources.getStringArray(R.array.search_sections)
        val layout = StartupRepo.getStation()?.layoutType ?: Startup.LayoutType.THEME_ONE
        // One SearchVM per Section; only those whose hasResults is true right after updateLayout
        // are kept.
        sections = SearchManager.Section.entries.map { section ->
            SearchVM(viewModel.style, viewModel.strings, viewModel.primaryColor).apply { setListener(this@SearchFragment); updateLayout(layout, section) }
        }.filter { it.getHasResults().value == true }
        for (vm in sections) {
            // Throws if a kept section model has no section.
            val section = vm.getSection()!!
            // The count appears only when the model asks for it; three results give " (3)".
            val count = if (vm.getShowCounter().value == true) " (${SearchManager.countResults(section)})" else ""
            // Clicking a heading notifies the section's first feature.
            list.addView(row(names[section.ordinal] + count) { vm.notifyFirstFeature() }.apply { setTextColor(ColorParser.parse(vm.getPrimaryColor().value())) })
            // Results are listed under their own section's heading, so results of sections without
            // results are not shown.
            results.filter { it.section == section }.forEach { item -> list.addView(row(item.title) { open(item, vm) }) }
        }
    }

    private fun row(text: String, onClick: () -> Unit) =
        TextView(requireContext()).apply { this.text = text; setPadding(0, 12, 0, 12); setOnClickListener { onClick() } }

    private fun open(item: SearchRepository.Item, section: SearchVM) {
        // Dispatches on the result's type; any other type does nothing when clicked.
        when (val value = item.value) {
            is Startup.Station -> section.playStation(value, Extra(openPlayBar = true))
            is Startup.Station.Feed -> section.openFeed(value, item.feature!!)
            is Startup.Station.Link -> value.url?.let(section::openUrl)
            is ODItem -> section.openFeed(value.feed, value.feature)
            is Episode -> section.showMetadata(HeroInfo(value.imageUrl, null, null, value.title.orEmpty(), value.episodeTitle.orEmpty()), emptyList())
            is TrackType -> section.openTrack(value)
            is NewsItem -> section.openNews(value)
        }
    }

    // What the sections ask for goes to the view model's item listener.
    override fun onTrackSelected(track: TrackType) = items.onTrackSelected(track)
    override fun onYouTubeSelected(youTubeItem: YouTubeItem) = items.onYouTubeItemSelected(youTubeItem)
    /**
     * A selected feature is passed on as an on-demand search selection.
     */
    override fun onFeatureSelected(feature: Startup.Station.Feature?) = items.onOnDemandSearchSelected(feature)
    override fun onFeedSelected(channel: Startup.Station.Feed, feature: Startup.Station.Feature) = items.onFeedSelected(channel, feature)
    override fun onMetadataChanged(metadata: HeroInfo, actions: List<HeroAction>) = items.showMetadata(metadata, actions)
    override fun onUrlSelected(url: String) = items.openUrl(url)
    override fun onPhoneSelected(telephone: Telephone) = items.dialTelephone(telephone)
    override fun onSmsSelected(telephone: Telephone) = items.messageTelephone(telephone)
    override fun onRefreshRequested() = items.refreshView()
    override fun onEmailSelected(email: Email) = items.sendEmail(email)
    override fun onStationPlaySelected(station: Startup.Station, options: Extra?) = items.changeStation(station, options)
    override fun onNewsSelected(item: NewsItem) = items.onNewsItemSelected(item)

    /**
     * Removal drops only the first matching entry, so a listener added twice must be removed
     * twice.
     */
    override fun addListener(listener: Navigation.Listener) = pageListeners.plusAssign(listener)
    override fun removeListener(listener: Navigation.Listener) = pageListeners.minusAssign(listener)
    /**
     * All three entry points go to navigate, with the remaining arguments taking that method's
     * defaults.
     */
    override fun navigateTo(page: Navigation.Page, feature: Startup.Station.Feature?) = navigate(page, feature)
    override fun navigateToFeature(page: Navigation.Page, feature: Startup.Station.Feature?) = navigate(page, feature)
    override fun navigateToFeed(page: Navigation.Page, feature: Startup.Station.Feature, feed: Startup.Station.Feed) = navigate(page, feature, feed)

    override fun navigate(page: Navigation.Page, feature: Startup.Station.Feature?, feed: Startup.Station.Feed?, item: Any?, extra: Extra?) {
        // SEARCH has no destination because this screen is already the search. ON_DEMAND_SEARCH
        // maps to ON_DEMAND, and any other page maps to the Destination of the same name. valueOf
        // throws IllegalArgumentException when no Destination has that name.
        val destination = when (page) {
            Navigation.Page.SEARCH -> null
            Navigation.Page.ON_DEMAND_SEARCH -> Destination.ON_DEMAND
            else -> Destination.valueOf(page.name)
        }
        // Without a NavigationHost nothing opens, but the page listeners are still told.
        destination?.let { (activity as? NavigationHost)?.openItem(it, feature, feed, item, extra) }
        // Iterates a copy, so a listener may add or remove listeners while being notified.
        pageListeners.toList().forEach { it.onPageChanged(page, feature, feed) }
    }

    override fun dismissKeyboard() {
        query.clearFocus()
        // Hides the soft keyboard for this view's window, after taking focus off the box.
        requireContext().getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    override fun showMetadata(metadata: HeroInfo, actions: List<HeroAction>) {
        // The dialog shows only the title and subtitle; the actions are not offered.
        AlertDialog.Builder(requireContext()).setTitle(metadata.title).setMessage(metadata.subtitle).show()
    }

    /**
     * Sends the text as plain text through a chooser that has the share's title.
     */
    override fun share(content: ShareContent) = startActivity(Intent.createChooser(
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content.text), content.title))

    /**
     * startActivity throws ActivityNotFoundException when no app handles the intent.
     */
    private fun start(action: String, uri: String) = startActivity(Intent(action, Uri.parse(uri)))
    override fun openUrl(url: String) = start(Intent.ACTION_VIEW, url)
    override fun dialTelephone(telephone: Telephone) = start(Intent.ACTION_DIAL, "tel:${telephone.number}")
    override fun messageTelephone(telephone: Telephone) = start(Intent.ACTION_SENDTO, "smsto:${telephone.number}")
    override fun sendEmail(email: Email) = start(Intent.ACTION_SENDTO, "mailto:${email.address}")
    /**
     * Re-renders from the repository's current items.
     */
    override fun refreshView() = render(SearchRepository.items)

    companion object {
        private const val QUERY = "query"

        fun newInstance(query: String?) = SearchFragment().apply { arguments = bundleOf(QUERY to query) }
    }
}
