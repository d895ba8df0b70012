// Stand-in for the account service (sign-in, account settings, deletion), which can't be had here:
// the signed-in state is LoginState's, signed out until a test signs in; nothing remote is deleted.
package account

import androidx.lifecycle.MutableLiveData
import login.LoginState

object AccountRepo {

    /** The account's autoplay choice, as the last caller set it. */
    var autoplayEnabled: Boolean? = null
        private set

    fun isSignedIn(): Boolean = LoginState.isLoggedIn()

    /** Whether the user is signed in, as its callers observe it. */
    fun getStatus(): MutableLiveData<Boolean> = LoginState.loginStateLiveData()

    fun signOut() = LoginState.setLoggedIn(false)

    fun setAutoplayEnabled(enabled: Boolean) {
        autoplayEnabled = enabled
    }

    /** Reports (deleted, error): only a signed-in account can be deleted. */
    fun deleteAccount(callback: (Pair<Boolean, String?>) -> Unit) =
        callback(if (isSignedIn()) true to null else false to "not signed in")
}
