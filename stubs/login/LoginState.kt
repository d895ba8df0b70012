// Stand-in for the account sign-in service, which can't be had here: the user is signed out
// until a test signs in.
package login

import androidx.lifecycle.MutableLiveData

object LoginState {

    private val loggedIn = MutableLiveData(false)
    private var requireLogin = false

    fun isLoggedIn(): Boolean = loggedIn.value == true

    fun loginStateLiveData(): MutableLiveData<Boolean> = loggedIn

    /** Asks for a sign-in (true) or drops the request (false). */
    fun setRequireLogin(require: Boolean) {
        requireLogin = require
    }

    fun setLoggedIn(value: Boolean) {
        loggedIn.value = value
    }
}
