package navigation

import contact.ShareContent
import share.ShareText

object ShareHelper {

    /** "<template> <title> - <artist> on <station> <hashtag> <url>", leaving out what is missing. */
    fun createShare(template: String, title: String?, artist: String?, stationName: String?, hashtag: String?, url: String) =
        ShareContent(ShareText.build(template, title, artist, stationName, null, listOfNotNull(hashtag, url).joinToString(" ")).text, title)
}
