package com.renvolia.templateapp.core.youtube

import com.renvolia.templateapp.core.startup.Startup

/**
 * A video of the station's YouTube feed.
 */
class YouTubeItem(val feature: Startup.Station.Feature?, val feed: Startup.Station.Feed?)
