/*
 * Shows a video's title from its arguments and drives a VideoEngine that the fragment creates
 * along with itself. start is called separately, so the view appearing does not by itself load the
 * video.
 */
package video

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.renvolia.templateapp.R
import videoengine.VideoEngine

/** Plays one video full size, with its title. */
class VideoFragment : Fragment(R.layout.fragment_video) {

    /**
     * Created with the fragment and released only in onDestroy, so it outlives the view being
     * recreated.
     */
    val engine = VideoEngine()

    val url: String? get() = arguments?.getString(URL)
    val title: String? get() = arguments?.getString(TITLE)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.video_title).text = title
    }

    /** Loads the video, and plays it when autoplay is asked for. */
    fun start() {
        engine.load(url)
        // A missing argument counts as no autoplay, so the video only loads.
        if (arguments?.getBoolean(AUTOPLAY) == true) engine.play()
    }

    override fun onDestroy() {
        engine.release()
        super.onDestroy()
    }

    companion object {
        private const val URL = "url"
        private const val TITLE = "title"
        private const val IMAGE = "image"
        private const val AUTOPLAY = "autoplay"

        fun newInstance(url: String?, title: String?, image: String?, autoplay: Boolean) = VideoFragment().apply {
            arguments = bundleOf(URL to url, TITLE to title, IMAGE to image, AUTOPLAY to autoplay)
        }
    }
}
