package icons

import com.renvolia.templateapp.R

/** The icon of each social network. */
object SocialIcons {
    val FACEBOOK = R.drawable.ic_social_facebook
    val TWITTER = R.drawable.ic_social_twitter
    val INSTAGRAM = R.drawable.ic_social_instagram
}
