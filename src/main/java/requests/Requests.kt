package requests

/** An e-mail to the station. */
class EmailRequest(val addresses: Array<String>)

/** A WhatsApp chat with a number. */
data class WhatsAppRequest(val number: String)

/** What sharing the item playing sends. */
data class ShareItemInfo(val text: String)
