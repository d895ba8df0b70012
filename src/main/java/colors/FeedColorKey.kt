package colors

import colors.FeedColorLookup

class FeedColorKey(private val stationId: String, private val featureId: String, private val feedId: String) {
    fun resolve(): Int? = FeedColorLookup(stationId, featureId, feedId).getColor()
}
