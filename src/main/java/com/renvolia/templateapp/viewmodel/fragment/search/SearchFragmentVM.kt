/*
 * Drives a search screen and its results list. setup reads the style to pick a background colour,
 * seeds a results store from SearchRepository, sets the title, and registers with the navigator.
 * Query text changes set the empty hint and launch SearchRepository.search in viewModelScope.
 * Result-item callbacks either dismiss the keyboard and navigate, or pass the event on to the
 * bound View. onCleared clears SearchRepository and unregisters from the navigator.
 */
package com.renvolia.templateapp.viewmodel.fragment.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.youtube.YouTubeItem
import com.renvolia.templateapp.viewmodel.view.toolbar.ToolbarViewVM
import logging.Log
import searchdata.SearchRepository
import metadata.HeroAction
import metadata.HeroInfo
import contact.Email
import contact.ShareContent
import contact.Telephone
import kotlinx.coroutines.launch
import navigation.Navigation
import navigation.Navigator
import navigation.ShareHelper
import navextra.Extra as NavExtra
import startup.StartupRepo
import common.ChildViewModelLazy as ViewModelLazy
import listeners.ItemListener
import disposable.Disposer
import theme.ThemeColor as PrimaryColor
import query.QueryListener
import base.BaseViewModel
import fragmentviewmodel.Store as Results

class SearchFragmentVM : BaseViewModel<SearchFragmentVM.View>(), Navigation.Listener {

    interface View : BaseViewModel.View<SearchFragmentVM> {
        fun dismissKeyboard()
        fun showMetadata(metadata: HeroInfo, actions: List<HeroAction>)
        fun share(content: ShareContent)
        fun openUrl(url: String)
        fun dialTelephone(telephone: Telephone)
        fun messageTelephone(telephone: Telephone)
        fun sendEmail(email: Email)
        fun refreshView()
    }

    /**
     * These are set from outside. setup reads style and a track share reads strings, so reading
     * either before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: PrimaryColor

    private var layoutType: Startup.LayoutType? = null

    /**
     * This is null until setup runs. Until then, every navigator?. call in the listeners does
     * nothing and onCleared has nothing to unregister.
     */
    private var navigator: Navigator? = null

    /**
     * This is null before setup, which is the only place it is assigned.
     */
    var backgroundColor: String? = null
        private set

    /**
     * Starts as an empty string. After setup it can hold null if there is no station or the
     * station has no search feature.
     */
    val title = MutableLiveData<String?>("")
    /**
     * True while the current query text is empty, so the hint shows before any typing.
     */
    val emptyHint = MutableLiveData(true)
    val toolbarViewModel: ToolbarViewVM by ViewModelLazy(this, ToolbarViewVM::class)

    private var disposable: Disposer? = null

    fun setup(type: Startup.LayoutType?, navigator: Navigator) {
        layoutType = type
        // Takes the first search feature, or null if there is none.
        val searchFeature = StartupRepo.getFeatures(Startup.FeatureType.SEARCH).firstOrNull()
        this.navigator = navigator
        navigator.addListener(this)
        navigator.navigateTo(Navigation.Page.SEARCH, searchFeature)
        // Only a LIGHT style with THEME_TWO or THEME_THREE uses the card background. For example,
        // LIGHT with any other layout type, or with a null type, uses primaryBackgroundColor. Any
        // non-LIGHT style also uses primaryBackgroundColor, whatever the layout.
        backgroundColor = if (style.type == Styles.StyleType.LIGHT) {
            when (type) {
                Startup.LayoutType.THEME_TWO, Startup.LayoutType.THEME_THREE -> style.cardThemeBackgroundColor
                else -> style.primaryBackgroundColor
            }
        } else {
            style.primaryBackgroundColor
        }
        view?.bindViewModel(this)
        // Each call to setup replaces the store with a new one holding the repository's items at
        // that moment.
        searchResults = Results<List<SearchRepository.Item>>().apply {
            update(SearchRepository.items)
        }
        title.value = StartupRepo.station?.getFeatureByType(Startup.FeatureType.SEARCH)?.firstOrNull()?.title
    }

    /**
     * Disposes whatever disposer was last bound through bindDisposer. The reference is then
     * cleared, so a later call finds null and disposes nothing twice.
     */
    override fun onViewDestroyed() {
        super.onViewDestroyed()
        disposable?.dispose()
        disposable = null
    }

    /**
     * A new disposer replaces the old one without disposing it. Only the latest one is disposed in
     * onViewDestroyed.
     */
    fun setDisposable(disposable: Disposer) {
        this.disposable = disposable
    }

    override fun onCleared() {
        super.onCleared()
        // SearchRepository is shared state, so its contents are cleared when this view model ends,
        // not when its view is destroyed.
        SearchRepository.clear()
        navigator?.removeListener(this)
    }

    /**
     * Callbacks from search result items. Each one that navigates dismisses the keyboard first.
     * All of them go through view?. or navigator?., so they do nothing while no view or navigator
     * is set.
     */
    val listener = object : ItemListener {
        override fun onTrackSelected(track: TrackType) {
            // A missing share text or share URL is passed as an empty string. The station name and
            // hashtag go through unchanged.
            val shareUrl = StartupRepo.shareUrl
            view?.share(
                ShareHelper.createShare(
                    strings.share_track_text ?: "",
                    track.title,
                    track.artist,
                    StartupRepo.station?.name,
                    StartupRepo.hashtag,
                    shareUrl ?: ""
                )
            )
        }

        override fun onYouTubeItemSelected(youTubeItem: YouTubeItem) {
            view?.dismissKeyboard()
            navigator?.navigate(
                Navigation.Page.YOU_TUBE_ITEM_DETAIL,
                youTubeItem.feature,
                youTubeItem.feed,
                youTubeItem
            )
        }

        override fun onOnDemandSearchSelected(feature: Startup.Station.Feature?) {
            view?.dismissKeyboard()
            navigator?.navigateToFeature(
                Navigation.Page.ON_DEMAND_SEARCH,
                feature
            )
        }

        // Feed taps go to the same ON_DEMAND_SEARCH page as feature taps, with the channel added.
        override fun onFeedSelected(channel: Startup.Station.Feed, feature: Startup.Station.Feature) {
            view?.dismissKeyboard()
            navigator?.navigateToFeed(
                Navigation.Page.ON_DEMAND_SEARCH,
                feature,
                channel
            )
        }

        override fun bindDisposer(disposer: Disposer) {
            setDisposable(disposer)
        }

        override fun showMetadata(metadata: HeroInfo, actions: List<HeroAction>) {
            view?.showMetadata(metadata, actions)
        }

        override fun openUrl(url: String) {
            view?.openUrl(url)
        }

        override fun dialTelephone(telephone: Telephone) {
            view?.dialTelephone(telephone)
        }

        override fun messageTelephone(telephone: Telephone) {
            view?.messageTelephone(telephone)
        }

        override fun onDismissed() {
            view?.dismissKeyboard()
        }

        override fun sendEmail(email: Email) {
            view?.sendEmail(email)
        }

        override fun refreshView() {
            view?.refreshView()
        }

        // Navigation carries only the station's id, plus an optional extra.
        override fun changeStation(
            station: Startup.Station,
            extra: NavExtra?
        ) {
            view?.dismissKeyboard()
            navigator?.navigate(
                Navigation.Page.STATION_CHANGE,
                item = station.stationId,
                extra = extra
            )
        }

        override fun onNewsItemSelected(newsItem: NewsItem) {
            view?.dismissKeyboard()
            navigator?.navigate(
                Navigation.Page.NEWS_ITEM_DETAIL,
                newsItem.feature,
                newsItem.feed,
                newsItem
            )
        }
    }

    var searchResults: Results<List<SearchRepository.Item>>? = null
        private set

    val queryListener = object : QueryListener {
        // A null text is only logged; it leaves the hint and results untouched. Each non-null
        // change launches its own search coroutine, and none of them is cancelled here. Returning
        // true marks the change as handled.
        override fun onQueryTextChange(newText: String?): Boolean {
            Log.log(this, "Searching for $newText")
            newText?.let { text ->
                emptyHint.value = text.isEmpty()
                viewModelScope.launch {
                    SearchRepository.search(query = text)
                }
            }
            return true
        }

        // Returns false, so a submit is not consumed here.
        override fun onQueryTextSubmit(query: String?): Boolean = false
    }

    override fun onPageChanged(
        page: Navigation.Page,
        feature: Startup.Station.Feature?,
        feed: Startup.Station.Feed?
    ) {
        // The toolbar title follows the feature of the new page, and is null when the page has no
        // feature.
        toolbarViewModel.setTitle(feature?.title)
    }

}
