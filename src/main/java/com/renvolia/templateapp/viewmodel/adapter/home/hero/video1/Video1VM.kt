/*
 * Holds one video hero slide for display: setSlide keeps the slide and pushes its url into urlData
 * for observers, and requestSlideOpen later hands that same slide to the listener. Nothing reaches
 * the listener before setSlide, since the slide starts null.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.hero.video1

import androidx.lifecycle.MutableLiveData

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup

import base.BaseViewModel

class Video1VM : BaseViewModel<Video1VM.Video1Listener>() {

    interface Video1Listener : Listener<Video1VM> {
        fun onSlideOpen(heroSlide: Startup.Station.Feature.HeroSlide)
    }

    lateinit var strings: Languages.Language.Strings
    val urlData = MutableLiveData<String?>()
    private var heroSlide: Startup.Station.Feature.HeroSlide? = null

    fun setSlide(slide: Startup.Station.Feature.HeroSlide) {
        this.heroSlide = slide
        urlData.value = slide.url
    }

    fun requestSlideOpen() {
        heroSlide?.let { listener()?.onSlideOpen(it) }
    }

    override fun onCleared() {
        super.onCleared()
    }

}
