package social

/** A station's profile on a social network. */
class SocialProfile(val name: String? = null, val url: String? = null)
