/*
 * Wraps a news list row: bind stores the item, decides image visibility from the layout, and
 * forwards the item to the child NewsItemVM and any advert to the child MPUAdvertVM. A click
 * either reaches the listener or, when the item's feature is locked for the current login state,
 * goes to LoginState instead.
 */
package com.renvolia.templateapp.viewmodel.adapter.news

import androidx.lifecycle.MutableLiveData

import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.viewmodel.view.advert.MPUAdvertVM

import common.ChildViewModelLazy as ViewModelDelegate

import base.BaseViewModel

import login.LoginState

class NewsListItemVM : BaseViewModel<NewsListItemVM.NewsListItemListener>() {

    interface NewsListItemListener : Listener<NewsListItemVM> {
        fun onNewsItemClicked(newsItem: NewsItem)
    }

    val itemVM by ViewModelDelegate(this, NewsItemVM::class)
    val mpuAdvertVM by ViewModelDelegate(this, MPUAdvertVM::class)

    val imagesVisible = MutableLiveData<Boolean>()
    private var newsItem: NewsItem? = null

    fun bind(theme: Startup.LayoutType, newsItem: NewsItem, commercial: Startup.Advert?, position: Int) {
        this.newsItem = newsItem
        // Images are hidden only for the LIST_NO_IMAGES and THEME_ONE_NOIMAGES layouts; every
        // other layout shows them.
        imagesVisible.value = theme != Startup.LayoutType.LIST_NO_IMAGES
                                && theme != Startup.LayoutType.THEME_ONE_NOIMAGES
        itemVM.bind(theme, newsItem)
        if (commercial != null) mpuAdvertVM.bind(commercial, position)
    }

    fun onItemClicked() {
        // Does nothing until bind has stored an item.
        newsItem?.let { newsItem ->
            if (newsItem.feature.shouldLockForLoginState(LoginState.isLoggedIn())) {
                // Locked for the current login state, so the item is not opened.
                LoginState.setRequireLogin(false)
            }
            else listener()?.onNewsItemClicked(newsItem)
        }
    }

}
