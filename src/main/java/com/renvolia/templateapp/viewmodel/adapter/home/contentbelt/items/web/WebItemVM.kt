/*
 * Backs a content belt web-link item: it stores a link and its feature, opens the link through the
 * host callbacks, and exposes a lockState that follows the user's login state. bind stores the
 * inputs and observes the login-state LiveData forever, so lockState is updated as soon as that
 * LiveData holds a value and again on every login change. onCleared removes that observer from the
 * stored source. style and strings must be assigned before bind, and lockState stays empty until
 * the first login value arrives.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.contentbelt.items.web

import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import base.BaseVM
import theme.ThemeColor
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import login.LoginState

class WebItemVM : BaseVM<WebItemVM.Callbacks>() {

    interface Callbacks : BaseVM.Callbacks<WebItemVM> {
        fun onLinkSelected(link: Startup.Station.Link)
    }

    ///////////////////////////////////////////////////////////////////////////
    // BINDING
    ///////////////////////////////////////////////////////////////////////////

    private lateinit var layoutType: Startup.LayoutType
    /**
     * Read by openLink; null until the first bind.
     */
    var link: Startup.Station.Link? = null
        private set
    private var feature: Startup.Station.Feature? = null

    ///////////////////////////////////////////////////////////////////////////
    // VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: ThemeColor

    ///////////////////////////////////////////////////////////////////////////
    // BIND
    ///////////////////////////////////////////////////////////////////////////

    fun bind(
        theme: Startup.LayoutType,
        link: Startup.Station.Link,
        feature: Startup.Station.Feature
    ) {
        // both must already be set, reading them throws otherwise
        this.style = style
        this.strings = strings
        this.layoutType = theme
        this.link = link
        this.feature = feature
        // Observe the login state; the observer sets the lock state at once and on each change.
        loginSource = LoginState.loginStateLiveData().also { it.observeForever(loginStateObserver) }
    }

    ///////////////////////////////////////////////////////////////////////////
    // OPEN
    ///////////////////////////////////////////////////////////////////////////

    fun openLink() {
        // A no-op before bind or while no callbacks are set.
        link?.let { link -> callbacks?.onLinkSelected(link) }
    }

    ///////////////////////////////////////////////////////////////////////////
    // LIVE DATA
    ///////////////////////////////////////////////////////////////////////////

    private var loginSource: MutableLiveData<Boolean>? = null
    private val loginStateObserver = Observer<Boolean> { isLoggedIn ->
        applyLockState(isLoggedIn)
    }
    private fun applyLockState(isLoggedIn: Boolean) {
        // With a feature bound, the lock value comes from shouldLockForLoginState. Without one, it
        // comes from lockState.value.
        lockState.value = feature?.shouldLockForLoginState(isLoggedIn) ?: lockState.value
    }
    /**
     * Example: if the feature's shouldLockForLoginState(false) returns true, a logged-out user
     * makes lockState true; after a login it takes whatever that method returns for true.
     */
    val lockState = MutableLiveData<Boolean>()

    override fun onCleared() {
        super.onCleared()
        loginSource?.removeObserver(loginStateObserver)
    }


} ///////// END WebItemVM //////////
