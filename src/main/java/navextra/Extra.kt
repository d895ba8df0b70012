package navextra

/** What a navigation carries beside its item, such as whether the play bar opens. */
data class Extra(val openPlayBar: Boolean = false)
