/*
 * Resolves a feed's colour, which is its feature's configured colour.
 */
package colors

class FeedColorKey(private val stationId: String, private val featureId: String, private val feedId: String) {
    fun resolve(): Int? = FeedColorLookup(stationId, featureId, feedId).getColor()
}
