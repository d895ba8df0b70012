package com.renvolia.templateapp.viewmodel.activity.news

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import device.DeviceUtils
import screen.Screen
import startup.StartupRepo
import viewmodel.AIMViewModel

/**
 * The news screen: its title (the feed's on a detail page, else the feature's) and full screen,
 * which turns the screen to landscape; out of it a phone stays in portrait.
 */
class NewsActivityVM : AIMViewModel() {

    interface Callback {
        fun bindViewModel(vm: NewsActivityVM)
        fun setupMediaRouter()
        fun lockPortrait()
        fun lockLandscape()
    }

    private var view: Callback? = null
    private val fullScreen = MutableLiveData(false)

    var title: String? = null
        private set

    fun setView(view: Callback) {
        this.view = view
    }

    fun setup(context: Context, featureId: String?, feedId: String?, page: Screen.Page, owner: LifecycleOwner) {
        val feature = featureId?.let(StartupRepo::getFeatureById)
        title = feedId?.takeIf { page == Screen.Page.NEWS_ITEM_DETAIL }?.let { feature?.getFeedById(it) }?.title ?: feature?.title
        view?.setupMediaRouter()
        val tablet = DeviceUtils.isTablet(context)
        fullScreen.observe(owner) { full ->
            view?.bindViewModel(this)
            if (full) view?.lockLandscape() else if (!tablet) view?.lockPortrait()
        }
    }

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen.value = fullScreen
    }

    fun isFullScreen() = fullScreen.value == true

    override fun clearState() {
        view = null
    }
}
