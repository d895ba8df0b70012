/*
 * ViewModel for a news item detail screen. `bind` looks up the item, its feature and feed, and
 * prepares the one media helper that matches the item's type: a YouTube player, an audio
 * controller, a video config, or the gallery start index and counter. It then wraps the item's
 * description in a styled HTML page sized to the given width and loads it into a child HTML view.
 * The injected lateinit fields must be set before `bind` or `setupToolbar` runs. Listener objects
 * carry link clicks, YouTube controller events, full screen events and playback events back to the
 * view through `getView()`. `onDetached` releases the disposers and the controller and unregisters
 * the lifecycle listener that `bind` registered.
 */
package com.renvolia.templateapp.viewmodel.fragment.news.newsdetail

import androidx.lifecycle.MutableLiveData
import com.renvolia.framework.videoplayer.VideoPlayer
import com.renvolia.framework.videoplayer.VideoPlayerConfig
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.news.NewsFeedRepo
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.youtube.extractYouTubeVideoId
import applifecycle.AppLifecycleCallbacks as AppLifecycleListener
import com.renvolia.framework.lifecycle.AppLifecycleManager
import audioplayer.AudioPlayerVM
import share.ShareType
import htmlview.HtmlViewVM
import playback.PlaybackContext
import media.MediaGroupItem as GalleryImage
import metadata.HeroAction
import metadata.HeroInfo
import contact.PhoneNumber
import contact.ShareContent
import featurenavigation.DetailCallback
import share.createShareContent
import video.VideoPlayerShownListener
import startup.StartupRepo
import common.ChildViewModelLazy as ViewModelDelegate
import com.renvolia.framework.videoplayer.VideoPlayerProvider as VideoPlayerEngine
import colors.FeedColorKey
import disposable.DisposerListener
import disposable.Disposer
import theme.ThemeColor
import dates.format as formatDate
import dates.toDate as parseDate
import youtubeplayer.FullScreenListener
import youtubeplayer.PlaybackListener
import youtubeplayer.YouTubeController
import youtubeplayer.YouTubeControllerListener
import youtubeplayer.YouTubePlayer
import app.FragmentFactories
import app.MenuItemIcon
import youtubeplayer.YouTubePlayerProvider
import fragmentviewmodel.BaseViewModel

/**
 * The app lifecycle interface supplies `setDisposer` and `onBackPressed`. The video interface
 * supplies `onVideoPlayerShown`, where a shown player receives the current item.
 */
class NewsDetailFragmentVM : BaseViewModel<NewsDetailFragmentVM.NewsDetailView>(), VideoPlayerShownListener, AppLifecycleListener {


    //
    // Vars
    //


    // Disposables

    private var viewDisposer: Disposer? = null
    /**
     * Filled by the lifecycle `setDisposer` override and disposed in `onDetached`. It is kept
     * apart from `viewDisposer`, which arrives through `disposerProvider`.
     */
    private var lifecycleDisposer: Disposer? = null
    /**
     * Whoever is handed this provider passes its disposer into `viewDisposer`, so `onDetached` can
     * dispose it as well.
     */
    var disposerProvider: DisposerListener = object : DisposerListener {
        override fun setDisposer(disposer: Disposer) {
            viewDisposer = disposer
        }
    }
        private set

    /**
     * Created lazily as a child of this ViewModel. `bind` is what loads content into it.
     */
    val htmlView: HtmlViewVM by ViewModelDelegate(this, HtmlViewVM::class)

    // Injected

    lateinit var style: Styles.Style
    lateinit var primaryColor: ThemeColor
    lateinit var strings: Languages.Language.Strings
    lateinit var appLifecycleManager: AppLifecycleManager

    // State

    var youTubePlayer: YouTubePlayer? = null
        private set
    var videoPlayerConfig: VideoPlayerConfig? = null
        private set
    var newsItem: NewsItem? = null
        private set
    var publishedDate: String? = null
        private set
    var feed: Startup.Station.Feed? = null
        private set
    var feature: Startup.Station.Feature? = null
        private set
    private var detailCallback: DetailCallback? = null
    var audioController: AudioPlayerVM? = null
        private set
    /**
     * Stays null until `onControllerCreated` runs. Until then `stop`, `pause` and `setFullScreen`
     * calls on it do nothing.
     */
    private var playerController: YouTubeController? = null
    /**
     * Holds null until the user first steps through the gallery. The step functions treat null as
     * "at `galleryStartIndex`".
     */
    var galleryPosition: MutableLiveData<Int> = MutableLiveData()
        private set
    var galleryCounter: MutableLiveData<String> = MutableLiveData()
        private set
    var galleryImages: List<GalleryImage>? = null
        private set
    /**
     * Set to -1 when the gallery has no images or the selected image is not in the list.
     */
    var galleryStartIndex: Int = -1
        private set

    private var currentVideoPlayer: VideoPlayer? = null

    //
    // NewsDetailFragmentVM Functions
    //

    fun bind(
        featureId: String?,
        feedId: String?,
        itemId: String?,
        width: Int,
        detailCallback: DetailCallback?,
        youTubeApiKey: String
    ) {
        this.detailCallback = detailCallback

        newsItem = NewsFeedRepo.getNewsItemForId(feedId, itemId)
        // Stays null whenever the item, its date, or the parse result is missing.
        publishedDate = newsItem?.item?.pubDate?.parseDate()?.formatDate(pattern = "d MMM yyyy HH:mm")

        // A feed is looked up only when both a feed id and a found feature exist. Otherwise both
        // values can reach `onScreenShown` as null.
        feature = if (null != featureId) {
            StartupRepo.getFeatureById(featureId)
        } else {
            null
        }
        feed = if (null != feedId && null != feature) {
            feature!!.getFeedById(feedId)
        } else {
            null
        }

        detailCallback?.onScreenShown(type = DetailCallback.Type.NEWS_ITEM_DETAIL, feature = feature, feed = feed)


        // A missing item counts as TEXT, so no media helper is created for it.
        val newsItemType = newsItem?.newsType ?: NewsItem.NewsType.TEXT
        when (newsItemType) {
            NewsItem.NewsType.TEXT -> {
                // Nothing to do here
            }
            NewsItem.NewsType.YOUTUBE -> {
                // Together with the check after the `when`, this makes each `bind` call
                // `onPlaybackStopped` once whenever a view is attached, whatever the type.
                getView()?.onPlaybackStopped()
                youTubePlayer = YouTubePlayer(
                    youTubeApiKey,
                    true,
                    YouTubePlayerProvider,
                    FragmentFactories.youTubePlayerContainer
                )
            }
            NewsItem.NewsType.AUDIO -> {
                if (null != newsItem) {
                    // The item is both the current track and the whole playlist, for a playlist of
                    // one.
                    audioController = AudioPlayerVM().also {
                        it.setup(newsItem!!, listOf(newsItem!!), PlaybackContext.NEWS_ITEM)
                    }
                }
            }
            NewsItem.NewsType.VIDEO -> {
                // The item is passed to the player later, in `onVideoPlayerShown`.
                videoPlayerConfig = VideoPlayerConfig(VideoPlayerEngine)
            }
            NewsItem.NewsType.GALLERY -> {
                val detailExtension = newsItem?.item?.galleryExtension

                galleryImages = detailExtension?.images
                // For images [A, B, C] with B selected, the start index is 1 and the counter reads
                // "2/3". If the selected image is absent, `indexOf` gives -1 and the counter reads
                // "0/3".
                galleryStartIndex = if (null != galleryImages && null != detailExtension) {
                    galleryImages?.indexOf(detailExtension.selectedImage) ?: -1
                } else {
                    -1
                }
                galleryCounter.value = "${galleryStartIndex + 1}/${galleryImages?.size}"
            }
            else -> {

            }
        }

        if (newsItem?.newsType != NewsItem.NewsType.YOUTUBE) {
            getView()?.onPlaybackStopped()
        }

        val bodyFont = style.rssDetailBodyFontSize
        val bodyColor = style.rssDetailBodyTextColor
        val linkColor = primaryColor.cssColor()
        // A missing description produces a page with an empty body.
        val content = newsItem?.item?.description ?: ""

        // The width goes into the viewport and into the max-width of the body, iframes and images,
        // so embedded media scale to the screen width. Links use the theme's primary color.
        val html =
            "<html>   <meta name=\"viewport\" content=\"width=$width !important, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>" +
                "   <head>      <style>" +
                "         body {" +
                "            margin-left:8px;" +
                "            margin-right:8px;" +
                "            font-size:$bodyFont;" +
                "            color:$bodyColor;" +
                "            max-width:$width; !important" +
                "         }" +
                "         iframe {" +
                "            width: 100%;" +
                "            max-width:$width; !important" +
                "         }" +
                "         img {" +
                "            width: 100%;" +
                "            max-width:$width; !important" +
                "         }" +
                "         a {" +
                "            color:$linkColor;" +
                "         }" +
                "      </style>   </head>   <body>$content</body></html>"
        htmlView.loadHtml(html = html, listener = linkClickListener)
        // This registration is removed in `onDetached`.
        appLifecycleManager.addListener(this)
        getView()?.setViewModel(this)
    }


    /**
     * Builds the hero header and its two actions. It returns without effect when no view is
     * attached. The station id becomes empty when there is no station.
     */
    fun setupToolbar() {
        val stationId = StartupRepo.getStation()?.stationId ?: ""
        val view = getView() ?: return

        val heroImageUrl: String? = newsItem?.theImageUrl

        val titleText: String = newsItem?.title ?: ""

        // Uses the same date pattern as `bind`, and falls back to empty text when the date is
        // missing or cannot be parsed.
        val dateText: String = newsItem?.item?.pubDate?.parseDate()?.formatDate(pattern = "d MMM yyyy HH:mm") ?: ""


        view.setToolbar(
            heroInfo = HeroInfo(
                heroImageUrl,
                newsItem?.imageErrorUrl,
                newsItem?.let { FeedColorKey(stationId, it.feature.id ?: "", it.feed.id ?: "").resolve() },
                titleText,
                dateText
            ),
            actions = listOf(
                HeroAction(MenuItemIcon.share, strings.options_menu_share ?: "", ShareType.SHARE) {
                    // Sharing does nothing when no station is available.
                    val station = StartupRepo.getStation() ?: return@HeroAction
                    this.getView()?.share(
                        createShareContent(
                            title = newsItem?.title,
                            articleText = strings.share_article_text ?: "",
                            stationName = station.name ?: "",
                            stationTwitterHandle = station.twitterHandle,
                            itemLink = newsItem?.item?.link ?: ""
                        )
                    )
                },
                HeroAction(MenuItemIcon.openLink, strings.options_menu_open_link ?: "", ShareType.SHARE) {
                    // Opens the link only when both the item link and the callback's link opener
                    // exist.
                    newsItem?.item?.link?.let { detailCallback?.linkOpener()?.openLink(it) }
                }
            )
        )
    }


    fun onViewReady() {
    }

    /**
     * Stops the controller only if the view reports an active player.
     */
    fun stopPlayerIfActive() {
        val view = getView() ?: return
        if (view.isPlayerActive()) {
            playerController?.stop()
        }
    }

    fun setFullScreenMode(fullScreenActive: Boolean) {
        playerController?.setFullScreen(fullScreenActive)
    }

    /**
     * Example with start index 1 of 3 images: null position becomes 1, then 2 < 3, so the position
     * becomes 2 and the counter reads "3/3". A further call stays at 2.
     */
    fun showNextGalleryImage() {
        var newGalleryPosition = galleryPosition.value ?: 0

        if (null == galleryPosition.value) {
            newGalleryPosition = galleryStartIndex
        }

        if (newGalleryPosition + 1 < (galleryImages?.size ?: 0)) {
            newGalleryPosition += 1
            galleryPosition.value = newGalleryPosition
        }

        // The counter shows the image reached, which is the start image while no position is set.
        galleryCounter.value = "${newGalleryPosition + 1}/${galleryImages?.size}"
    }

    /**
     * Example with start index 2 of 3 images: the position becomes 1 and the counter reads "2/3".
     * With start -1, no step happens and the counter falls back to position 0, reading "1/n".
     */
    fun showPreviousGalleryImage() {
        var newGalleryPosition = galleryPosition.value ?: 0

        if (null == galleryPosition.value) {
            newGalleryPosition = galleryStartIndex
        }

        if (newGalleryPosition - 1 >= 0 && newGalleryPosition - 1 < (galleryImages?.size ?: 0)) {
            newGalleryPosition -= 1
            galleryPosition.value = newGalleryPosition
        }

        galleryCounter.value = "${(galleryPosition.value ?: 0) + 1}/${galleryImages?.size}"
    }

    //
    // Display Listeners
    //

    private val linkClickListener = object : HtmlViewVM.Listener {
        // Every path returns true, so each click, including a null URL, counts as handled here
        // rather than by the HTML view.
        override fun onLinkClicked(url: String?): Boolean {
            if (null == url) {
                return true
            }

            if (url.startsWith("tel:")) {
                // `replace` strips every "tel:" occurrence, not only the prefix.
                getView()?.dial(PhoneNumber(url.replace("tel:", "")))
            } else if (feature?.openLinksInExternalBrowser == true) {
                getView()?.openExternalBrowser(url)
            } else {
                getView()?.openInternalBrowser(url, feature?.title)
            }
            return true
        }
    }

    //
    // YouTube Player Controller Listener
    //

    var youTubeListener: YouTubeControllerListener = object : YouTubeControllerListener {
        override fun onControllerCreated(controller: YouTubeController) {
            playerController = controller
        }

        // Loads the YouTube id taken from the item's video URL. An empty id is passed when the URL
        // is missing.
        override fun onPlayerReady(isFullScreenActive: Boolean) {
            playerController?.loadVideo(
                videoId = newsItem?.item?.videoUrl?.let { extractYouTubeVideoId(it) } ?: "",
                title = newsItem?.title
            )
        }
    }
        private set


    //
    // Video Player Shown Listener
    //

    override fun onVideoPlayerShown(videoPlayer: VideoPlayer?) {
        currentVideoPlayer = videoPlayer

        // The item is handed over as a one-entry playlist starting at index 0.
        newsItem?.let { data ->
            videoPlayer?.setPlaylist(listOf(data), 0)
        }
    }

    //
    // Disposer
    //
    override fun setDisposer(disposer: Disposer) {
        lifecycleDisposer = disposer
    }

    //
    // YouTube Full Screen Listener
    //

    var fullScreenListener: FullScreenListener = object : FullScreenListener {
        override fun onStateChanged(active: Boolean) {}
        override fun onVideoBuffering() {}
        override fun onVideoPaused() {}

        // When the feature asks for landscape video and the view is not already in landscape,
        // playback start switches the player to full screen.
        override fun onVideoPlaying() {
            if (feature?.videoOrientationAndroid == Startup.Orientation.LANDSCAPE) {
                if (getView()?.isLandscape() == false) {
                    playerController?.setFullScreen(true)
                }
            }
        }
    }
        private set

    //
    // Playback Listener
    //

    var playbackListener: PlaybackListener = object : PlaybackListener {
        override fun onPlayingChanged(playing: Boolean) {
            getView()?.setPlayingState(playing)

            // A stop notifies the view and also pauses the controller.
            if (!playing) {
                getView()?.onPlaybackStopped()
                playerController?.pause()
            } else {
                getView()?.onPlaybackStarted()
            }
        }
    }
        private set

    //
    // Back press
    //

    override fun onBackPressed() {
        // Leaving the screen always asks the YouTube player to leave full screen first.
        super<AppLifecycleListener>.onBackPressed()
        playerController?.setFullScreen(false)
    }

    //
    // Lifecycle
    //

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Each resource is disposed and then nulled, so a second detach finds nothing left to release.
     * The lifecycle listener added in `bind` is removed last.
     */
    override fun onDetached() {
        super.onDetached()

        lifecycleDisposer?.dispose()
        lifecycleDisposer = null
        currentVideoPlayer = null
        viewDisposer?.dispose()
        viewDisposer = null
        playerController?.dispose()
        playerController = null
        appLifecycleManager.removeListener(this)
    }

    //
    // NewsDetailView Interface
    //

    interface NewsDetailView : BaseViewModel.BaseView<NewsDetailFragmentVM> {
        fun onPlaybackStopped()
        fun onPlaybackStarted()
        fun setPlayingState(playing: Boolean)

        fun openExternalBrowser(link: String)
        fun dial(phone: PhoneNumber)
        fun openInternalBrowser(link: String, title: String?)

        fun isPlayerActive(): Boolean
        fun isLandscape(): Boolean
        fun share(shareContent: ShareContent)

        fun setToolbar(heroInfo: HeroInfo, actions: List<HeroAction>)
    }
}
