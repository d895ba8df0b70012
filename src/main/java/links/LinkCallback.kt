/*
 * Receives a link's URL and its title, which may be null.
 */
package links

fun interface LinkCallback {
    fun onLink(url: String, title: String?)
}
