package share

import contact.ShareContent

/** "<title> - <article text> <station> @<handle> <link>", leaving out what is missing. */
fun createShareContent(title: String?, articleText: String, stationName: String, stationTwitterHandle: String?, itemLink: String) =
    ShareContent(listOf(title, "-", articleText, stationName, stationTwitterHandle?.let { "@$it" }, itemLink).filter { !it.isNullOrEmpty() }.joinToString(" "), title)
