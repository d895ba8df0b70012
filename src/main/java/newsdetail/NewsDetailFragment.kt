/*
 * Shows one news article, picked by feature, feed and index. onViewCreated fills in the
 * NewsDetailFragmentVM, attaches itself as its NewsDetailView and binds the article. The view
 * model then reaches this fragment through the overridden view methods. setViewModel wires the
 * html body, the gallery pages (child fragments in the media area), the audio button and the video
 * players. Full screen is passed on to a host that implements NewsDetailListener, and pausing
 * stops any active player.
 */
package newsdetail

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.renvolia.framework.lifecycle.AppLifecycleManager
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.FragmentAIMViewModelLazy
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.news.NewsFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.view.Intents
import com.renvolia.templateapp.viewmodel.fragment.news.newsdetail.NewsDetailFragmentVM
import metadata.HeroAction
import metadata.HeroInfo
import contact.PhoneNumber
import contact.ShareContent
import logging.Log
import featurenavigation.DetailCallback
import player.MediaPlayer
import startup.StartupRepo
import theme.ThemeColor

/** The news screen's host: it goes full screen with a detail page. */
interface NewsDetailListener {
    fun setFullScreen(fullScreen: Boolean)
}

/** The news screen's host: it opens the article at an index of a feed. */
interface NewsItemListener {
    fun openItemDetail(featureId: String?, feedId: String?, index: Int)
}

/**
 * An article: title, date and actions, its media (gallery, audio, video) and its html body. A click
 * on the media turns full screen on or off.
 */
class NewsDetailFragment : Fragment(R.layout.fragment_news_detail), NewsDetailFragmentVM.NewsDetailView, DetailCallback {

    /**
     * The view model is scoped to this fragment's own store and default factory.
     */
    val viewModel: NewsDetailFragmentVM by FragmentAIMViewModelLazy(
        this, NewsDetailFragmentVM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    private var fullScreen = false
    /**
     * Looks views up through requireView, so it throws if called before onViewCreated or after the
     * view is destroyed.
     */
    private fun <V : View> find(id: Int): V = requireView().findViewById(id)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The style, colour, strings and lifecycle manager are set before attach and bind, so the
        // view model has them from the start.
        viewModel.style = StartupRepo.getStyle()
        viewModel.primaryColor = ThemeColor(viewModel.style.primaryBackgroundColor)
        viewModel.strings = LanguagesFeedRepo.strings
        viewModel.appLifecycleManager = AppLifecycleManager
        viewModel.attach(this)
        val args = requireArguments()
        val feedId = args.getString(FEED_ID)
        // The item id comes from the feed's loaded items at the saved index. An index past the end
        // gives null, and a missing or null index reads as 0, the first item.
        val itemId = NewsFeedRepo.items(feedId).getOrNull(args.getInt(INDEX))?.id
        val metrics = resources.displayMetrics
        // The YouTube stand-in needs no API key.
        viewModel.bind(args.getString(FEATURE_ID), feedId, itemId, (metrics.widthPixels / metrics.density).toInt(), this, "")
        viewModel.setupToolbar()
    }

    override fun setViewModel(vm: NewsDetailFragmentVM) {
        val body = find<WebView>(R.id.news_body)
        // When the view model handled the link, returning true keeps the WebView from loading it;
        // false lets it load in place.
        body.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String?) = vm.htmlView.onLinkClicked(url)
        }
        // The html is loaded as UTF-8 with no base URL, each time the view model publishes new
        // html.
        vm.htmlView.html.observe(viewLifecycleOwner) { body.loadDataWithBaseURL(null, it, "text/html", "utf-8", null) }
        val media = find<View>(R.id.news_media)
        // The media area shows only when there is a gallery, a YouTube player or a video player
        // config; a tap on it toggles full screen.
        media.isVisible = vm.galleryImages != null || vm.youTubePlayer != null || vm.videoPlayerConfig != null
        media.setOnClickListener { setFullScreen(!fullScreen) }
        vm.galleryImages?.let { images ->
            find<View>(R.id.news_gallery_controls).isVisible = true
            find<View>(R.id.news_gallery_previous).setOnClickListener { vm.showPreviousGalleryImage() }
            find<View>(R.id.news_gallery_next).setOnClickListener { vm.showNextGalleryImage() }
            vm.galleryCounter.observe(viewLifecycleOwner) { find<TextView>(R.id.news_gallery_counter).text = it }
            vm.galleryPosition.observe(viewLifecycleOwner) { showGalleryItem(images.getOrNull(it)?.id) }
            // When no position has been published yet, the start image is shown at once so the
            // gallery is not empty.
            if (vm.galleryPosition.value == null) showGalleryItem(images.getOrNull(vm.galleryStartIndex)?.id)
        }
        vm.audioController?.let { audio ->
            val button = find<Button>(R.id.news_audio)
            val label = { button.setText(if (audio.isPlaying()) R.string.news_pause else R.string.news_play) }
            button.isVisible = true
            // The label is set again after each toggle, so it follows isPlaying: it reads play
            // while paused and pause while playing.
            button.setOnClickListener { audio.togglePlayback().also { label() } }
            label()
        }
        vm.youTubePlayer?.initialize(vm.youTubeListener, vm.fullScreenListener, vm.playbackListener)
        vm.videoPlayerConfig?.provider?.create()?.let { player ->
            vm.onVideoPlayerShown(player)
            // The created player is released through the view model's disposer.
            vm.setDisposer { player.release() }
        }
    }

    private fun showGalleryItem(mediaId: String?) {
        val args = requireArguments()
        // With no media id nothing is shown; otherwise the page replaces the child fragment in the
        // media area.
        val page = NewsGalleryItemFragment.newInstance(args.getString(FEATURE_ID), args.getString(FEED_ID), viewModel.newsItem?.id, mediaId ?: return)
        childFragmentManager.beginTransaction().replace(R.id.news_media, page).commit()
    }

    /** Full screen leaves only the media, and the screen around follows. */
    fun setFullScreen(fullScreen: Boolean) {
        // The flag is kept so that the next tap on the media flips it.
        this.fullScreen = fullScreen
        viewModel.setFullScreenMode(fullScreen)
        find<View>(R.id.news_detail_header).isVisible = !fullScreen
        find<View>(R.id.news_body).isVisible = !fullScreen
        (activity as? NewsDetailListener)?.setFullScreen(fullScreen)
    }

    override fun onPause() {
        // Stopping here means the article's media does not keep playing once the screen is left.
        viewModel.stopPlayerIfActive()
        super.onPause()
    }

    override fun setToolbar(heroInfo: HeroInfo, actions: List<HeroAction>) {
        find<TextView>(R.id.news_detail_title).text = heroInfo.title
        find<TextView>(R.id.news_detail_date).text = heroInfo.subtitle
        val bar = find<LinearLayout>(R.id.news_detail_actions)
        // Clearing first means a later call replaces the buttons instead of adding more.
        bar.removeAllViews()
        actions.forEach { action ->
            bar.addView(Button(requireContext()).apply {
                text = action.title
                setCompoundDrawablesWithIntrinsicBounds(action.iconRes, 0, 0, 0)
                setOnClickListener { action.action() }
            })
        }
    }

    /** The article's video takes over from the radio. */
    override fun onPlaybackStarted() = MediaPlayer.pause()

    override fun onPlaybackStopped() = setPlayingState(false)

    override fun setPlayingState(playing: Boolean) {
        // The screen stays on only while the article's media plays; onPlaybackStopped turns this
        // off.
        requireView().keepScreenOn = playing
    }

    override fun openExternalBrowser(link: String) = Intents.openUrl(requireContext(), link)

    override fun dial(phone: PhoneNumber) = Intents.dial(requireContext(), phone.number)

    /** The article's own web view opens the link. */
    override fun openInternalBrowser(link: String, title: String?) {
        find<TextView>(R.id.news_detail_title).text = title
        // Later taps on links in this page still go through the web view client set in
        // setViewModel.
        find<WebView>(R.id.news_body).loadUrl(link)
    }

    override fun isPlayerActive() = viewModel.youTubePlayer != null

    override fun isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun share(shareContent: ShareContent) = Intents.share(requireContext(), shareContent.text)

    override fun onScreenShown(type: DetailCallback.Type, feature: Startup.Station.Feature?, feed: Startup.Station.Feed?) =
        Log.log(this, "$type: ${feature?.id} ${feed?.id}")

    override fun linkOpener() = DetailCallback.LinkOpener { Intents.openUrl(requireContext(), it) }

    companion object {
        private const val FEATURE_ID = "feature_id"
        private const val FEED_ID = "feed_id"
        private const val INDEX = "index"

        fun newInstance(featureId: String?, feedId: String?, index: Int?) =
            NewsDetailFragment().apply { arguments = bundleOf(FEATURE_ID to featureId, FEED_ID to feedId, INDEX to index) }
    }
}
