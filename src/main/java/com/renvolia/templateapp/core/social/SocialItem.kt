package com.renvolia.templateapp.core.social

/**
 * A post of the station's social feed.
 */
class SocialItem
