/*
 * Holds the track now on air for the current station. refresh takes the URL of the first feed of
 * the first TRACK feature and passes it to load. The FeedLoader callback in load sets the LiveData
 * that observers registered through the start and stop pair receive.
 */
package com.renvolia.templateapp.core.tracks

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvolia.templateapp.core.feeds.FeedLoader
import com.renvolia.templateapp.core.startup.Startup
import startup.StartupRepo

/**
 * The track on air, from the current station's now-playing feed (the TRACK feature's feed).
 */
object TracksFeedRepo {

    /**
     * Only the nowPlaying object is read from the feed JSON.
     */
    private class Feed(val nowPlaying: NowPlaying? = null)

    private val nowPlaying = MutableLiveData<NowPlaying?>()

    /**
     * The rename keeps the property getter from clashing on the JVM with getCurrentNowPlaying().
     */
    @get:JvmName("currentNowPlayingValue")
    val currentNowPlaying: NowPlaying?
        get() = nowPlaying.value

    fun getCurrentNowPlaying(): NowPlaying? = nowPlaying.value

    fun startObservingCurrentNowPlaying(observer: Observer<NowPlaying?>) = nowPlaying.observeForever(observer)

    fun stopObservingCurrentNowPlaying(observer: Observer<NowPlaying?>) = nowPlaying.removeObserver(observer)

    fun refresh() = load(StartupRepo.getFeatures(Startup.FeatureType.TRACK).firstOrNull()?.feeds?.firstOrNull()?.url)

    /**
     * A failed or empty result sets null, which clears the track shown to observers.
     */
    fun load(url: String?) = FeedLoader.load(url, FeedLoader.json<Feed>()) { nowPlaying.value = it?.nowPlaying }
}
