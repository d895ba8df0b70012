package splashad

import android.app.Activity
import android.content.Intent
import com.renvolia.templateapp.view.activity.home.HomeActivity

/** Where the app goes once the splash ad is dismissed: home, with the ad screen closed. */
object AdNavigation {
    fun handleAdDismissed(activity: Activity) {
        activity.startActivity(Intent(activity, HomeActivity::class.java))
        activity.finish()
    }
}
