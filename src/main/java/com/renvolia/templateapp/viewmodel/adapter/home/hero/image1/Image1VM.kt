/*
 * Holds one hero slide for an image hero item and exposes its url read-only; setSlide stores the
 * slide and copies its url at the same time.
 */
package com.renvolia.templateapp.viewmodel.adapter.home.hero.image1

import com.renvolia.templateapp.core.startup.Startup

import base.BaseVM

class Image1VM : BaseVM<Any>() {

    private var slide: Startup.Station.Feature.HeroSlide? = null

    var url: String? = null
        private set

    fun setSlide(slide: Startup.Station.Feature.HeroSlide) {
        this.slide = slide
        url = slide.url
    }

    override fun onCleared() {
        super.onCleared()
    }
}
