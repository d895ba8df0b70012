package common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.renvolia.templateapp.core.styles.Styles
import java.io.Closeable
import kotlin.reflect.KClass
import startup.StartupRepo

/**
 * A child view model of [owner], made on first read and cleared with its owner. A child whose
 * constructor takes arguments gets each from the owner's field of that type; a style the owner
 * does not hold is the current station's.
 */
class ChildViewModelLazy<T : ViewModel>(private val owner: ViewModel, private val kClass: KClass<T>) : Lazy<T> {

    private var child: T? = null

    override val value: T
        get() = child ?: create().also { child = it }

    override fun isInitialized() = child != null

    private fun create(): T {
        val store = ViewModelStore()
        owner.addCloseable(Closeable { store.clear() })
        val factory = object : ViewModelProvider.Factory {
            override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
                val constructor = modelClass.constructors.minBy { it.parameterCount }
                return modelClass.cast(constructor.newInstance(*constructor.parameterTypes.map(::argument).toTypedArray()))
            }
        }
        return ViewModelProvider(store, factory)[kClass.java]
    }

    private fun argument(type: Class<*>): Any? {
        generateSequence<Class<*>>(owner.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .firstOrNull { type.isAssignableFrom(it.type) }
            ?.let { field -> field.isAccessible = true; field.get(owner)?.let { return it } }
        return if (type == Styles.Style::class.java) StartupRepo.getStyle() else null
    }
}
