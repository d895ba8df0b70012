package com.renvolia.templateapp.viewmodel.adapter.news

import androidx.core.text.HtmlCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles

import content.ContentItem

import startup.StartupRepo

import cache.NewsCacheKey

import theme.ThemeColor as PrimaryColor

import dates.format
import dates.toDate

import base.BaseViewModel

import login.LoginState

/**
 * A view model that represents a news item.
 */
class NewsItemVM : BaseViewModel<Any>() {

    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: PrimaryColor
    private var layoutType: Startup.LayoutType? = null

    var item: ContentItem? = null
        private set
    var plainText: String? = null
        private set

    /**
     * The publish date of the item, formatted like "Mon, 1 Jan 2018".
     */
    var publishDate: String? = null
        private set

    var feed: Startup.Station.Feed? = null
        private set

    /**
     * An ID which may be used for cached resources for this item.
     */
    var cacheId: Int? = null
        private set

    /**
     * Whether or not the parent feature and this item is locked or not.
     */
    val lockedState = MutableLiveData<Boolean>()

    private var lockSource: MutableLiveData<Boolean>? = null

    /**
     * An observer to monitor the login state and let the [lockedState] take the correct value.
     */
    private val loginObserver = Observer<Boolean> { loggedIn: Boolean ->
        lockedState.value = feature?.shouldLockForLoginState(loggedIn) ?: lockedState.value
    }

    private var feature: Startup.Station.Feature? = null

    /**
     * Binds a theme and a news item.
     *
     * @param theme The theme to bind the item to.
     * @param newsItem An item that will be bound to this view model.
     */
    fun bind(theme: Startup.LayoutType, newsItem: NewsItem) {
        layoutType = theme
        item = newsItem.item
        feed = newsItem.feed
        feature = newsItem.feature

        // A null description becomes an empty string, so plainText is never null after bind; HTML
        // markup is reduced to text.
        plainText = HtmlCompat.fromHtml(newsItem.item.description ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

        // Null when the item has no publish date or toDate yields null.
        publishDate = newsItem.item.publishDate?.toDate()?.format(pattern = "EEE, d MMM yyyy")

        // Lock the item if its feature requires a login for the current login state.
        lockedState.value = feature?.shouldLockForLoginState(LoginState.isLoggedIn())

        // Observe any state change to the login.
        lockSource = LoginState.loginStateLiveData().also {
            // The login LiveData holds this observer until onCleared removes it.
            it.observeForever(loginObserver)
        }

        val stationId = StartupRepo.currentStation()?.stationId
        val featureId = newsItem.feature.id
        val feedId = newsItem.feed.id

        // cacheId is only set when all three ids are present; otherwise it keeps its previous
        // value.
        if (stationId != null
                && featureId != null
                && feedId != null) {
            cacheId = NewsCacheKey(stationId, featureId, feedId).compute()
        }
    }

    /**
     * Stops observing the login state.
     */
    override fun onCleared() {
        super.onCleared()
        // Without this removal the login LiveData would keep this view model reachable after it is
        // cleared.
        lockSource?.removeObserver(loginObserver)
    }
}
