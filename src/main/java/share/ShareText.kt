package share

import contact.ShareTask

object ShareText {

    /** "<template> <title> - <artist> on <station> (<app>) <url>", leaving out what is missing. */
    fun build(template: String, title: String?, artist: String?, stationName: String?, appName: String?, url: String): ShareTask {
        val track = listOfNotNull(title, artist).joinToString(" - ")
        val text = listOf(template, track, stationName?.let { "on $it" }, appName?.let { "($it)" }, url)
            .filter { !it.isNullOrEmpty() }.joinToString(" ")
        return ShareTask(text)
    }
}
