package dates

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val FEED_DATE_PATTERNS = listOf("EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss zzz", "yyyy-MM-dd'T'HH:mm:ssXXX")

/** A feed's date (RSS's RFC 822 form, or ISO 8601), or null when it is in neither form. */
fun String.toDate(): Date? = FEED_DATE_PATTERNS.firstNotNullOfOrNull { pattern ->
    try {
        SimpleDateFormat(pattern, Locale.ENGLISH).parse(trim())
    } catch (e: ParseException) {
        null
    }
}

fun Date.format(locale: Locale = Locale.getDefault(), pattern: String): String =
    SimpleDateFormat(pattern, locale).format(this)
