package com.renvolia.templateapp.view

import android.content.Context
import android.content.Intent
import android.net.Uri

/** The other apps that the screens hand over to: browser, dialler, messages, e-mail and sharing. */
object Intents {

    fun openUrl(context: Context, url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    fun dial(context: Context, number: String) = context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))

    fun sms(context: Context, number: String, text: String) =
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number")).putExtra("sms_body", text))

    fun email(context: Context, addresses: Array<String>) =
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_EMAIL, addresses))

    fun share(context: Context, text: String) = context.startActivity(
        Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)
    )
}
