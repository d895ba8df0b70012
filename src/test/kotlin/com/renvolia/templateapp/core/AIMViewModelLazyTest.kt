/*
 * Tests the lazies that hand a ProbeVM to an activity and to a fragment. Each host builds its lazy
 * as a field: reading value creates or reuses the view model, and isInitialized tells whether the
 * lazy still holds it. A recreate keeps the same view model but drops it from the old activity's
 * lazy and clears its view. Destroy and a fragment detach release it the same way.
 */
package com.renvolia.templateapp.core

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.renvolia.templateapp.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import viewmodel.BaseViewModel

class ProbeVM : BaseViewModel<Any>()

class LazyHostActivity : AppCompatActivity() {
    val lazy = ActivityAIMViewModelLazy(this, ProbeVM::class, null, { defaultViewModelProviderFactory })

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate because an AppCompatActivity needs an AppCompat
        // theme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        // The container gets id 1 so the fragment test can add its fragment to it.
        setContentView(FrameLayout(this).apply { id = 1 })
    }
}

class LazyHostFragment : Fragment() {
    val lazy = FragmentAIMViewModelLazy(this, ProbeVM::class, { viewModelStore },
        { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?) =
        View(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding the view here gives the detach test a view to see cleared.
        lazy.value.view = view
    }
}

@RunWith(RobolectricTestRunner::class)
class AIMViewModelLazyTest {

    @Test
    fun activityLazyCachesItsViewModelAndReleasesItOnDestroy() {
        val controller = Robolectric.buildActivity(LazyHostActivity::class.java).setup()
        val first = controller.get()
        val vm = first.lazy.value
        vm.view = first
        assertSame(vm, first.lazy.value)
        // A configuration change keeps the view model but clears the state bound to the old activity.
        controller.recreate()
        assertFalse(first.lazy.isInitialized())
        assertNull(vm.view)
        val second = controller.get()
        // The new activity's lazy gets the view model kept across the recreate.
        assertSame(vm, second.lazy.value)
        controller.destroy()
        assertFalse(second.lazy.isInitialized())
    }

    @Test
    fun fragmentLazyReleasesItsViewModelWithTheView() {
        val activity = Robolectric.buildActivity(LazyHostActivity::class.java).setup().get()
        val fragment = LazyHostFragment()
        activity.supportFragmentManager.beginTransaction().add(1, fragment).commitNow()
        val vm = fragment.lazy.value
        assertTrue(fragment.lazy.isInitialized())
        assertSame(fragment.requireView(), vm.view)
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        assertFalse(fragment.lazy.isInitialized())
        assertNull(vm.view)
    }
}
