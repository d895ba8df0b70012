package com.renvolia.framework.mvvvm

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.jvmErasure

/**
 * An activity's binding, made on first read with the activity's content view set to its root:
 * from an inflater, or from a layout id whose root goes to the binding class's static bind(View).
 */
class ActivityViewBindingProperty<T : ViewBinding> private constructor(
    private val inflater: ((LayoutInflater) -> T)?,
    @LayoutRes private val layoutId: Int
) {
    constructor(inflater: (LayoutInflater) -> T) : this(inflater, 0)

    constructor(@LayoutRes layoutId: Int) : this(null, layoutId)

    private var binding: T? = null

    operator fun getValue(thisRef: Activity, property: KProperty<*>): T =
        binding ?: create(thisRef, property).also { binding = it }

    private fun create(activity: Activity, property: KProperty<*>): T {
        inflater?.let { inflate -> return inflate(activity.layoutInflater).also { activity.setContentView(it.root) } }
        activity.setContentView(layoutId)
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        @Suppress("UNCHECKED_CAST")
        return property.returnType.jvmErasure.java.getMethod("bind", View::class.java).invoke(null, root) as T
    }
}
