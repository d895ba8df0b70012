/*
 * Prepares one on-demand item for display and playback: bind formats the title and date, computes
 * the lock state and a cache key, and hands the item with its playlist to the child PlaylistVM. A
 * forever observer on the login LiveData keeps lockedState current until onCleared removes it.
 * Primary actions and download checks go to PlaylistVM, except that a locked item sends the
 * primary action to LoginState instead.
 */
package com.renvolia.templateapp.viewmodel.adapter.od

import androidx.core.text.HtmlCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles

import download.DownloadManager
import download.DownloadRequest

import player.Player
import player.PlayableItem as PlaybackService

import startup.StartupRepo
import common.ChildViewModelLazy as ViewModelDelegate

import playlists.PlaylistVM

import cache.NewsCacheKey

import theme.ThemeColor as PrimaryColor

import dates.format
import dates.toDate

import base.BaseViewModel

import login.LoginState

class ODItemVM : BaseViewModel<ODItemVM.ODItemListener>() {

    interface ODItemListener : Listener<ODItemVM> {
        fun onDownloadRequested(downloadItem: DownloadRequest)
    }

    /**
     * Whether or not the parent feature and this item is locked or not.
     */
    val lockedState = MutableLiveData<Boolean>()

    /**
     * Kept so onCleared can remove loginObserver from the same LiveData it was added to.
     */
    private var lockSource: MutableLiveData<Boolean>? = null

    /**
     * An observer to monitor the login state and let the [lockedState] take the correct
     * value.
     */
    private val loginObserver = Observer<Boolean> { loggedIn: Boolean ->
        lockedState.value = odItem?.feature?.shouldLockForLoginState(loggedIn)
                ?: lockedState.value
    }



    val playlistVM by ViewModelDelegate(this, PlaylistVM::class)

    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: PrimaryColor
    /**
     * player and downloadManager must be set before bind, which passes both to playlistVM; reading
     * either unset throws.
     */
    lateinit var player: Player
    lateinit var downloadManager: DownloadManager

    private var layoutType: Startup.LayoutType? = null

    var odItem: ODItem? = null
        private set
    var title: String? = null
        private set
    var publishDate: String? = null
        private set

    /**
     * The download request for this item.
     */
    var downloadItem: DownloadRequest? = null
        private set




    var cacheId: Int? = null
        private set


    fun openDownloadDialog() {
        // The request built here carries the item's downloadTitle, unlike downloadItem from bind,
        // which sets only the item.
        odItem?.let { item ->
            listener()?.onDownloadRequested(
                    DownloadRequest(title = item.downloadTitle, item = item)
            )
        }
    }


    fun bind(theme: Startup.LayoutType,
             odItem: ODItem,
             playlist: List<ODItem>) {
        this.layoutType = theme
        this.odItem = odItem
        // When publishDate or its parsed date is null the field is null; otherwise it reads like
        // "1 Jan 2018".
        this.publishDate = odItem.publishDate
                ?.toDate()
                ?.format(pattern = "d MMM yyyy")
        // HTML is reduced to plain text, so a title of "Tom &amp; Jerry" becomes "Tom & Jerry"; a
        // null title gives an empty string.
        this.title = HtmlCompat.fromHtml(odItem.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
                .toString()

        // Lock the item if its feature requires a login for the current login state.
        odItem.feature.let {
            lockedState.value = it.shouldLockForLoginState(LoginState.isLoggedIn())
        }

        // Observe any state change to the login.
        lockSource = LoginState.loginStateLiveData().also {
            it.observeForever(loginObserver)
        }

        val stationId = StartupRepo.currentStation()?.stationId
        val featureId = odItem.feature.id
        val feedId = odItem.feed.id

        // If any of the three ids is missing, cacheId is left as it was, which after a rebind may
        // be the previous item's key.
        if (stationId != null
                && featureId != null
                && feedId != null) {
            cacheId = NewsCacheKey(stationId, featureId, feedId).compute()
        }

        downloadItem = DownloadRequest(item = odItem)

        playlistVM.setItem(odItem = odItem,
                playlist = playlist,
                player = player,
                downloadManager = downloadManager)
    }

    /**
     * Stops observing the login state.
     */
    override fun onCleared() {
        super.onCleared()
        lockSource?.removeObserver(loginObserver)
    }



    fun isDownloadable(service: PlaybackService?): Boolean = playlistVM.isDownloadable(service)



    fun onPrimaryAction() {
        // Comparing with true treats a missing item as unlocked, so playlistVM still gets the
        // action.
        if (odItem?.feature?.shouldLockForLoginState(LoginState.isLoggedIn()) == true) {
            // Locked for the current login state, so the primary action is not run.
            LoginState.setRequireLogin(false)
        }
        else {
            playlistVM.onPrimaryAction()
        }
    }

}
