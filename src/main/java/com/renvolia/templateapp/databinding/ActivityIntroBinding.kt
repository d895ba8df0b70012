/*
 * Binds the intro layout by hand. The constructor looks up the version text view once.
 * setViewModel copies the view model's version into it a single time, so a later change to
 * vm.version is not shown.
 */
package com.renvolia.templateapp.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.renvolia.templateapp.R
import intro.IntroActivityVM

/** Binding of activity_intro: the app's name and the version the view model shows. */
class ActivityIntroBinding private constructor(private val root: View) : ViewBinding {

    val version: TextView = root.findViewById(R.id.version)

    override fun getRoot(): View = root

    fun setViewModel(vm: IntroActivityVM) {
        version.text = vm.version
    }

    companion object {
        /**
         * Inflates with no parent and without attaching; the caller attaches the root it gets from
         * getRoot.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_intro, null, false))

        @JvmStatic
        fun bind(view: View) = ActivityIntroBinding(view)
    }
}
