package playback

/** What the player says about the item it plays. */
class ServiceMetaData(
    val imageUrl: String?,
    val imageErrorUrl: String?,
    val imageErrorRes: Int?,
    val title: String?,
    val subtitle: String?
)
