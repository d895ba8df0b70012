package com.renvolia.templateapp.core.social

import android.text.format.DateUtils
import com.renvolia.templateapp.core.languages.Languages

/**
 * A post of the station's social feed; its publish time is in epoch milliseconds.
 */
class SocialItem(
    val type: SocialType? = null,
    val fromName: String? = null,
    val text: String? = null,
    val caption: String? = null,
    val imageUrl: String? = null,
    val publishTime: Long? = null,
    val url: String? = null
) {
    /** How long ago the post was made, such as "5 minutes ago", in the device's language. */
    fun getTimeFromNow(time: Long, @Suppress("UNUSED_PARAMETER") strings: Languages.Language.Strings): String? =
        DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()

    enum class SocialType { FACEBOOK, TWITTER, INSTAGRAM }
}
