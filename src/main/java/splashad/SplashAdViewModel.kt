package splashad

import ads.AdService
import startup.StartupRepo
import viewmodel.AIMViewModel

/** The splash ad: requests the configured ad at the given size and tells the view when it is dismissed. */
class SplashAdViewModel : AIMViewModel() {

    interface SplashAdView {
        fun onAdDismissed()
        fun bindViewModel(vm: SplashAdViewModel)
    }

    private var view: SplashAdView? = null

    fun attachView(view: SplashAdView) {
        this.view = view
        view.bindViewModel(this)
    }

    fun loadAd(width: Int, height: Int) {
        AdService.requestAd(AdService.Request(StartupRepo.getSplashAd()?.adUnit, width, height), object : AdService.Listener {
            override fun onAdDismissed() {
                view?.onAdDismissed()
            }
        })
    }

    override fun clearState() {
        view = null
    }
}
