package contact

/** A telephone number to call or text. */
data class Telephone(val number: String)

/** An e-mail address to write to. */
data class Email(val address: String)

/** A search to open. */
data class SearchRequest(val query: String)

/** A text to share. */
data class ShareTask(val text: String)

/** A telephone number for a call or a text. */
data class PhoneNumber(val number: String)
