package com.renvolia.templateapp.core.news

import com.renvolia.templateapp.core.startup.Startup

/**
 * An article of a news feed.
 */
class NewsItem(val feature: Startup.Station.Feature, val feed: Startup.Station.Feed)
