// Stand-in for the consent-management SDK, which can't be had here: it keeps its state as the app
// starts it and shows no preferences dialog.
package consent

import cmp.CmpProvider

object ConsentManager {

    private var state = CmpProvider.State.NOT_INITIALISED

    fun getState(): CmpProvider.State = state

    fun initialise() {
        state = CmpProvider.State.INITIALISED
    }

    /** The SDK's own preferences dialog; the stand-in shows nothing. */
    fun showPreferences() {}
}
