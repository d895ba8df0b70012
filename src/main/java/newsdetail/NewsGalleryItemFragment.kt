/*
 * Shows one gallery medium in a plain ImageView built in code. On view creation the fragment
 * registers itself with its view model and asks it to load the item from the four ids in its
 * arguments. The view model then calls back setViewModel, which sets the image, creates the video
 * player, and makes a click toggle the audio. The view must exist before that callback, because
 * setViewModel reads it through requireView().
 */
package newsdetail

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.renvolia.templateapp.core.FragmentAIMViewModelLazy
import com.renvolia.templateapp.core.feeds.FeedLoader
import com.renvolia.templateapp.viewmodel.fragment.news.gallery.NewsGalleryItemFragmentVM
import media.MediaGroupItem
import navigation.Navigator

/** One medium of an article's gallery: its image, or its video player; a click plays or pauses audio. */
class NewsGalleryItemFragment : Fragment(), NewsGalleryItemFragmentVM.NewsGalleryItemView {

    /**
     * The view model is scoped to this fragment's own store, so it survives recreation of the view
     * but not removal of the fragment.
     */
    val viewModel: NewsGalleryItemFragmentVM by FragmentAIMViewModelLazy(
        this, NewsGalleryItemFragmentVM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    /**
     * setViewModel casts the root view to ImageView, so the root view must stay an ImageView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ImageView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment registers itself before loadItem so that the view model has a view to call
        // back with the loaded item.
        viewModel.attachView(this)
        val args = requireArguments()
        // A missing argument arrives as null, and the navigator is null when the host activity is
        // not a Navigator.
        viewModel.loadItem(args.getString(FEATURE_ID), args.getString(FEED_ID), args.getString(ITEM_ID), args.getString(MEDIA_ID), activity as? Navigator)
    }

    override fun setViewModel(vm: NewsGalleryItemFragmentVM) {
        val image = requireView() as ImageView
        val url = vm.mediaItem?.url()
        // The URL, which may be null, doubles as the accessibility description.
        image.contentDescription = url
        // A bitmap is decoded from the URL only for IMAGE media; for other types the view stays
        // empty.
        if (vm.mediaItem?.type() == MediaGroupItem.Type.IMAGE) FeedLoader.load(url, { BitmapFactory.decodeStream(it) }, image::setImageBitmap)
        // A player is created only when the video parameters and their provider are both present,
        // and the disposer releases it when the view model is disposed.
        vm.videoParams?.provider?.create()?.let { player ->
            vm.setVideoPlayer(player)
            vm.setDisposer { player.release() }
        }
        // A click pauses the audio while it is playing and otherwise plays this medium's URL.
        vm.audioPlayer?.let { audio -> image.setOnClickListener { if (audio.isPlaying) audio.pause() else audio.play(url) } }
    }

    companion object {
        private const val FEATURE_ID = "feature_id"
        private const val FEED_ID = "feed_id"
        private const val ITEM_ID = "item_id"
        private const val MEDIA_ID = "media_id"

        fun newInstance(featureId: String?, feedId: String?, itemId: String?, mediaId: String) = NewsGalleryItemFragment().apply {
            arguments = bundleOf(FEATURE_ID to featureId, FEED_ID to feedId, ITEM_ID to itemId, MEDIA_ID to mediaId)
        }
    }
}
