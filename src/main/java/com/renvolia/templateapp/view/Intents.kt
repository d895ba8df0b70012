package com.renvolia.templateapp.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renvolia.templateapp.view.activity.video.VideoActivity

/** What the screens hand over to: browser, dialler, messages, e-mail, sharing and the video screen. */
object Intents {

    fun openUrl(context: Context, url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    fun dial(context: Context, number: String) = context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))

    fun sms(context: Context, number: String, text: String) =
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number")).putExtra("sms_body", text))

    fun email(context: Context, addresses: Array<String>) =
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_EMAIL, addresses))

    /** The video screen, playing the video at once when autoplay is on. */
    fun playVideo(context: Context, url: String?, title: String?, autoplay: Boolean) = context.startActivity(
        Intent(context, VideoActivity::class.java).putExtra("video_url", url).putExtra("title", title).putExtra("autoplay", autoplay)
    )

    fun share(context: Context, text: String) = context.startActivity(
        Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)
    )
}
