/*
 * View model for a single media item inside a news gallery. loadItem finds the news item by feed
 * and item id, then the media group item within it. It resolves the feature and feed to report
 * NEWS_ITEM_DETAIL to the navigator, then prepares state for the media type: an image URL, video
 * params or a new audio player. As a VideoPlayerListener, it receives the player and a disposer
 * from the view. release disposes the disposer and drops the player reference.
 */
package com.renvolia.templateapp.viewmodel.fragment.news.gallery

import audio.AudioPlayer
import base.BaseVM
import com.renvolia.framework.videoplayer.VideoPlayer
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.news.NewsFeedRepo
import com.renvolia.templateapp.core.styles.Styles
import startup.StartupRepo
import disposable.Disposer
import media.MediaGroupItem
import navigation.Navigator
import com.renvolia.framework.videoplayer.VideoPlayerProvider
import theme.ThemeColor
import video.VideoPlayerListener

class NewsGalleryItemFragmentVM : BaseVM<NewsGalleryItemFragmentVM.NewsGalleryItemView>(),
    VideoPlayerListener {

    interface NewsGalleryItemView :
        BaseVM.ViewInterface<NewsGalleryItemFragmentVM>

    private var navigator: Navigator? = null

    /**
     * Set by the view through setVideoPlayer. release nulls it without calling anything on it.
     */
    private var videoPlayer: VideoPlayer? = null

    private var disposer: Disposer? = null

    /**
     * Assigned only when the media item is VIDEO.
     */
    var videoParams: com.renvolia.framework.videoplayer.VideoParams? = null
        private set

    lateinit var style: Styles.Style
    lateinit var primaryColor: ThemeColor
    lateinit var strings: Languages.Language.Strings

    var mediaItem: MediaGroupItem? = null
        private set

    private var imageUrl: String? = null

    /**
     * Created only for AUDIO items.
     */
    var audioPlayer: AudioPlayer? = null
        private set

    fun loadItem(
        featureId: String?,
        feedId: String?,
        itemId: String?,
        mediaItemId: String?,
        navigator: Navigator?
    ) {
        this.navigator = navigator
        val newsItem = NewsFeedRepo.getNewsItemForId(feedId, itemId)
        mediaItem = newsItem?.getMediaGroupItemForId(mediaItemId)
        val feature = featureId?.let { StartupRepo.getFeatureById(it) }
        // The feed is looked up through the feature, so a null or unknown featureId gives a null
        // feed even when feedId is set.
        val feed = feedId?.let { feature?.getFeedById(it) }
        navigator?.setCurrentPage(Navigator.PageType.NEWS_ITEM_DETAIL, feature, feed)
        // A missing news item or media item maps to UNKNOWN and lands in else, so no image URL,
        // video params or audio player is set.
        when (mediaItem?.type() ?: MediaGroupItem.Type.UNKNOWN) {
            MediaGroupItem.Type.IMAGE -> {
                imageUrl = mediaItem?.url()
            }
            MediaGroupItem.Type.VIDEO -> {
                videoParams = com.renvolia.framework.videoplayer.VideoParams(VideoPlayerProvider)
            }
            MediaGroupItem.Type.AUDIO -> {
                if (mediaItem != null) {
                    audioPlayer = AudioPlayer()
                }
            }
            else -> {}
        }
        (getView() as? NewsGalleryItemView)?.setViewModel(this)
    }

    override fun setVideoPlayer(videoPlayer: VideoPlayer?) {
        this.videoPlayer = videoPlayer
    }

    /**
     * The disposer comes from the view through the listener, and release disposes it.
     */
    override fun setDisposer(disposer: Disposer) {
        this.disposer = disposer
    }

    /**
     * Base release runs first, then the disposer is disposed and both references are cleared.
     */
    override fun release() {
        super.release()
        disposer?.dispose()
        disposer = null
        videoPlayer = null
    }

    override fun onCleared() {
        super.onCleared()
    }

}
