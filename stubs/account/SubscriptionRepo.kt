// Stand-in for the billing service, which can't be had here: it answers unpaid; only a test's own
// call sets the status.
package account

import androidx.lifecycle.MutableLiveData

object SubscriptionRepo {

    private val status = MutableLiveData(false)

    /** Whether the user has a paid subscription. */
    fun getStatus(): MutableLiveData<Boolean> = status

    fun reset() {
        status.value = false
    }
}
