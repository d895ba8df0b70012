package ads

/**
 * Stand-in for the ad service, which can't be had here: it keeps the last request and answers
 * every request with no ad, so the listener hears at once that the ad is dismissed.
 */
object AdService {

    interface Listener {
        fun onAdDismissed()
    }

    class Request(val adUnit: String?, val width: Int, val height: Int)

    var lastRequest: Request? = null
        private set

    fun requestAd(request: Request, listener: Listener) {
        lastRequest = request
        listener.onAdDismissed()
    }
}
