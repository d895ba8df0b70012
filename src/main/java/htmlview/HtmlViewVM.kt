package htmlview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A page of html for a web view, whose link clicks go to a listener. */
class HtmlViewVM : ViewModel() {

    interface Listener {
        fun onLinkClicked(url: String?): Boolean
    }

    val html = MutableLiveData<String>()
    private var listener: Listener? = null

    fun loadHtml(html: String, listener: Listener) {
        this.listener = listener
        this.html.value = html
    }

    /** True when the listener handled the link, so the web view does not open it. */
    fun onLinkClicked(url: String?): Boolean = listener?.onLinkClicked(url) ?: false
}
