package common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.styles.Styles
import java.io.Closeable
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import kotlin.reflect.KClass
import startup.StartupRepo

/**
 * A child view model of [owner], made on first read by [ChildViewModelFactory] and cleared with
 * its owner.
 */
class ChildViewModelLazy<T : ViewModel>(private val owner: ViewModel, private val kClass: KClass<T>) : Lazy<T> {

    private var child: T? = null

    override val value: T
        get() = child ?: create().also { child = it }

    override fun isInitialized() = child != null

    private fun create(): T {
        val store = ViewModelStore()
        owner.addCloseable(Closeable { store.clear() })
        return ViewModelProvider(store, ChildViewModelFactory(owner))[kClass.java]
    }
}

/**
 * Makes the child view models of [owner], which hands on what they need: each constructor argument
 * is the owner's value of that type, and each unset property of the child that can be set from
 * outside (a lateinit property, or one with a public setter) takes the owner's field of the same
 * name. A style or strings the owner does not hold are the current station's and language's, and
 * a property of an object's type takes that object.
 */
class ChildViewModelFactory(private val owner: Any) : ViewModelProvider.Factory {

    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
        val constructor = modelClass.constructors.minBy { it.parameterCount }
        val arguments = constructor.parameterTypes.map { type -> valueFor(fields(owner).firstOrNull { type.isAssignableFrom(it.type) }, type) }
        val child = modelClass.cast(constructor.newInstance(*arguments.toTypedArray()))!!
        for (field in fields(child)) {
            val settable = Modifier.isPublic(field.modifiers) ||
                modelClass.methods.any { it.name == "set" + field.name.replaceFirstChar(Char::uppercase) }
            if (!settable || field.type.isPrimitive || field.get(child) != null) continue
            valueFor(fields(owner).firstOrNull { it.name == field.name && field.type.isAssignableFrom(it.type) }, field.type)
                ?.let { field.set(child, it) }
        }
        return child
    }

    private fun valueFor(ownerField: Field?, type: Class<*>): Any? = ownerField?.get(owner)
        ?: if (type == Styles.Style::class.java) StartupRepo.getStyle()
        else if (type == Languages.Language.Strings::class.java) LanguagesFeedRepo.strings
        else runCatching { type.getField("INSTANCE").get(null) }.getOrNull()?.takeIf { type.isInstance(it) }

    private fun fields(of: Any): List<Field> = generateSequence<Class<*>>(of.javaClass) { it.superclass }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !Modifier.isStatic(it.modifiers) }
        .onEach { it.isAccessible = true }
        .toList()
}
