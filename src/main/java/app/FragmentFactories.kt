package app

import com.renvolia.templateapp.R

/** The containers that the activities' lazy fragments go into. */
object FragmentFactories {
    val video = R.id.video_container
    val newsActivity = R.id.news_container
    val youTubePlayerContainer = R.id.news_media
}
