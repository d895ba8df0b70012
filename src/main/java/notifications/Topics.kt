package notifications

import androidx.databinding.ObservableField

/** The push topics a user can follow. */
class Topics {

    /** A push topic of the configuration and whether the user follows it. */
    class NotificationTopic(val id: String?, val name: String?, val enabled: ObservableField<Boolean>)
}
