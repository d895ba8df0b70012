package contact

/** What a share offers: its text, and the title it goes by. */
data class ShareContent(val text: String, val title: String? = null)
