package push

import android.content.Context
import androidx.core.content.edit
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import app.App
import notifications.Topics
import startup.StartupRepo

/**
 * The push topics of the configuration, which ones the user follows and whether push topics are
 * on; the choices are kept in SharedPreferences.
 */
object PushRepo {

    private const val PREFS = "push"
    private const val KEY_ENABLED = "topicsEnabled"
    private const val KEY_TOPIC = "topic."

    private var topics: List<Topics.NotificationTopic>? = null

    private fun prefs() = App.getEnvironment()?.getContext()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Built from the configuration once, each topic with its stored choice; a change is stored. */
    fun getTopics(): List<Topics.NotificationTopic>? = topics ?: StartupRepo.getPushNotification()?.topics?.map {
        val enabled = ObservableField(prefs()?.getBoolean(KEY_TOPIC + it.id, false) ?: false)
        enabled.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                prefs()?.edit { putBoolean(KEY_TOPIC + it.id, enabled.get() == true) }
            }
        })
        Topics.NotificationTopic(it.id, it.name, enabled)
    }.also { topics = it }

    fun isTopicsVisible(): Boolean = !getTopics().isNullOrEmpty()

    fun isTopicsEnabled(): Boolean = prefs()?.getBoolean(KEY_ENABLED, true) ?: true

    fun setTopicsEnabled(enabled: Boolean) {
        prefs()?.edit { putBoolean(KEY_ENABLED, enabled) }
    }

    /** Forgets the stored choices. */
    fun reset() {
        prefs()?.edit(commit = true) { clear() }
    }

    /** Drops the built topics, so the next read builds them again. */
    fun clearCache() {
        topics = null
    }
}
