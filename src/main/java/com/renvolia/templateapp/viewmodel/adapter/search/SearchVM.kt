/*
 * Holds the state for one search-results section: updateLayout stores the section and layout and
 * recomputes two LiveData flags from the result count that SearchManager reports. The view can
 * observe these flags. As the SearchItemListener for the result items, it forwards every item
 * action unchanged to its own Listener, so nothing reaches the screen until a listener is set.
 * resetState clears both flags and releases the attached Disposer.
 */
package com.renvolia.templateapp.viewmodel.adapter.search

import androidx.lifecycle.MutableLiveData

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.youtube.YouTubeItem

import metadata.HeroInfo
import metadata.HeroAction as MetadataAction

import contact.Email
import contact.Telephone

import disposable.Disposer

import navextra.Extra as PlayOptions

import search.SearchManager

import theme.ThemeColor as PrimaryColor

import base.BaseVM

import listeners.SearchItemListener

/**
 * View model for search results
 */
class SearchVM(private val style: Styles.Style,
               private val strings: Languages.Language.Strings,
               private val primaryColor: PrimaryColor) : BaseVM<SearchVM.Listener>(), SearchItemListener {

    // #########
    // INTERFACE
    // #########

    /**
     * Listener interface - notifies about search changes
     */
    interface Listener : BaseVM.BaseListener<SearchVM> {
        fun onTrackSelected(track: TrackType)
        fun onYouTubeSelected(youTubeItem: YouTubeItem)
        fun onFeatureSelected(feature: Startup.Station.Feature?)
        fun onFeedSelected(channel: Startup.Station.Feed, feature: Startup.Station.Feature)
        fun onMetadataChanged(metadata: HeroInfo, actions: List<MetadataAction>)
        fun onUrlSelected(url: String)
        fun onPhoneSelected(telephone: Telephone)
        fun onSmsSelected(telephone: Telephone)
        fun onRefreshRequested()
        fun onEmailSelected(email: Email)
        fun onStationPlaySelected(station: Startup.Station, options: PlayOptions?)
        fun onNewsSelected(item: NewsItem)
    }

    // #############
    // OBSERVABLES
    // #############

    private val showCounter = MutableLiveData(false)
    /**
     * Both flags start false, so the counter and the results stay hidden until updateCounts runs
     * with a section set.
     */
    private val hasResults = MutableLiveData(false)

    // #########
    // VARIABLES
    // #########

    private var section: SearchManager.Section? = null
    /**
     * Section and layout are null until updateLayout runs, and the getters return them as they
     * are, so callers must handle null.
     */
    private var layout: Startup.LayoutType? = null
    /**
     * Kept so that resetState can dispose it later.
     */
    private var disposer: Disposer? = null

    // #######
    // GETTERS
    // #######

    fun getPrimaryColor() = primaryColor
    fun getHasResults() = hasResults
    fun getSection() = section
    fun getStrings() = strings
    fun getLayout() = layout
    fun getShowCounter() = showCounter
    fun getStyle() = style

    // #######
    // METHODS
    // #######

    fun updateLayout(layout: Startup.LayoutType, section: SearchManager.Section) {
        this.section = section
        this.layout = layout
        // Counts are recomputed at once because they depend on the section just stored.
        updateCounts()
    }

    fun notifyFirstFeature() {
        // SearchManager is told that the section opened before the null check, so it is notified
        // even when no section has been set.
        SearchManager.onSectionOpened(section)
        val section = section ?: return
        // Only the first feature is reported; an empty list gives null here, and the next check
        // decides whether null is reported.
        val firstFeature = section.features.firstOrNull()
        if (firstFeature != null) getListener()?.onFeatureSelected(firstFeature)
        // A stations section without features is reported with no feature
        if (section == SearchManager.Section.STATIONS && section.features.isEmpty()) getListener()?.onFeatureSelected(null)
    }

    fun updateCounts() {
        // Without a section nothing changes, so the flags keep their last values.
        section?.let { section ->
            showCounter.value = SearchManager.countResults(section) > 3
            // Example: 3 results give showCounter false and hasResults true, and 4 results make
            // both true. Setting value directly must happen on the main thread, unlike the
            // postValue calls in resetState.
            hasResults.value = SearchManager.countResults(section) > 0
        }
    }

    /**
     * Each override below only relays the item callback to the Listener with the same arguments;
     * with no listener attached, the call is dropped.
     */
    override fun openTrack(track: TrackType) {
        getListener()?.onTrackSelected(track)
    }

    override fun openYouTube(youTubeItem: YouTubeItem) {
        getListener()?.onYouTubeSelected(youTubeItem)
    }

    override fun openFeed(channel: Startup.Station.Feed, feature: Startup.Station.Feature) {
        getListener()?.onFeedSelected(channel, feature)
    }

    override fun showMetadata(metadata: HeroInfo, actions: List<MetadataAction>) {
        getListener()?.onMetadataChanged(metadata, actions)
    }

    override fun openUrl(url: String) {
        getListener()?.onUrlSelected(url)
    }

    override fun callPhone(telephone: Telephone) {
        getListener()?.onPhoneSelected(telephone)
    }

    override fun sendSms(telephone: Telephone) {
        getListener()?.onSmsSelected(telephone)
    }

    override fun sendEmail(email: Email) {
        getListener()?.onEmailSelected(email)
    }

    override fun playStation(station: Startup.Station, options: PlayOptions?) {
        getListener()?.onStationPlaySelected(station, options)
    }

    override fun openNews(item: NewsItem) {
        getListener()?.onNewsSelected(item)
    }

    override fun refresh() {
        getListener()?.onRefreshRequested()
    }

    override fun attachDisposer(disposer: Disposer) {
        this.disposer = disposer
    }

    override fun resetState() {
        // The base state is reset first, then the flags. postValue applies them later on the main
        // thread, so this may be called from any thread.
        super.resetState()
        showCounter.postValue(false)
        hasResults.postValue(false)
        disposer?.dispose()
        // Clearing the reference makes a second reset do nothing to the disposer.
        disposer = null
    }
}
