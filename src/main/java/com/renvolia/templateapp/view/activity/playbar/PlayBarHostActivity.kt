package com.renvolia.templateapp.view.activity.playbar

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.renvolia.framework.lifecycle.AppLifecycleManager
import com.renvolia.templateapp.R
import com.renvolia.templateapp.view.Intents
import com.renvolia.templateapp.view.activity.stationchange.StationChangeActivity
import com.renvolia.templateapp.view.fragment.playbar.PlayBarFragment
import com.renvolia.templateapp.viewmodel.view.playbar.PhoneAndTabletPlayBarVM
import download.DownloadManager
import download.DownloadRequest
import contact.PhoneNumber
import nowplaying.HeroInfo
import nowplaying.OptionItem
import player.MediaPlayer
import requests.EmailRequest
import requests.ShareItemInfo
import requests.WhatsAppRequest
import startup.StartupRepo
import transition.SharedElementsProvider

/**
 * A screen with the play bar: it shows the bar, does what the bar asks, and gives back presses to
 * the bar while it is expanded.
 */
abstract class PlayBarHostActivity : AppCompatActivity(), PhoneAndTabletPlayBarVM.PlayBarHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (AppLifecycleManager.onBackPressed()) return
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        })
    }

    /** Adds the play bar to the container, expanded or not. */
    fun showPlayBar(@IdRes containerId: Int, expanded: Boolean) {
        if (supportFragmentManager.findFragmentById(containerId) == null) {
            supportFragmentManager.beginTransaction().replace(containerId, PlayBarFragment.newInstance(expanded)).commitNow()
        }
    }

    override fun showNowPlaying(heroInfo: HeroInfo, options: List<OptionItem>) {
        AlertDialog.Builder(this).setTitle(heroInfo.heroTitle).setMessage(heroInfo.heroSubtitle.ifEmpty { null })
            .setItems(options.map { it.title }.toTypedArray()) { _, which -> options[which].onSelected() }
            .show()
    }

    override fun showItemInfo(shareItemInfo: ShareItemInfo) = Intents.share(this, shareItemInfo.text)

    override fun startDownload(request: DownloadRequest) = DownloadManager.start(request)

    override fun dismiss() = MediaPlayer.stop()

    /** The sleep timer: a duration stops the player once it has passed; Off, or a new choice, cancels the pending stop. */
    fun showSleepTimer() {
        val choices = resources.getStringArray(R.array.sleep_timer)
        AlertDialog.Builder(this).setItems(choices) { _, which ->
            sleepHandler.removeCallbacks(stopPlayer)
            choices[which].filter(Char::isDigit).toLongOrNull()?.let { sleepHandler.postDelayed(stopPlayer, it * 60_000) }
        }.show()
    }

    /** A station to play starts on the player; the station change screen makes it current and comes back to home. */
    override fun playStation(stationId: String, play: Boolean, sharedElements: SharedElementsProvider?) {
        if (play) StartupRepo.getStations().firstOrNull { it.stationId == stationId }?.let(MediaPlayer::play)
        startActivity(Intent(this, StationChangeActivity::class.java).putExtra("station_id", stationId).putExtra("open_play_bar", play))
    }

    override fun emailSupport(request: EmailRequest) = Intents.email(this, request.addresses)

    override fun dialSupport(phoneNumber: PhoneNumber) = Intents.dial(this, phoneNumber.number)

    override fun sendEmail(emailAddresses: Array<String>) = Intents.email(this, emailAddresses)

    override fun sendSms(phoneNumber: PhoneNumber, message: String) = Intents.sms(this, phoneNumber.number, message)

    override fun openWhatsApp(request: WhatsAppRequest) = Intents.openUrl(this, "https://wa.me/" + request.number.filter(Char::isDigit))

    companion object {
        /** The pending stop is the app's, not a screen's: any screen with the play bar can cancel or replace it. */
        private val sleepHandler = Handler(Looper.getMainLooper())
        private val stopPlayer = Runnable { MediaPlayer.stop() }
    }
}
