package com.renvolia.templateapp

import android.util.TypedValue
import android.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Until a screen's test exists: the aapt resource apk and the AppCompat app theme load.
@RunWith(RobolectricTestRunner::class)
class AppThemeTest {
    @Test
    fun resourceApkAndAppThemeLoad() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Template Radio", app.getString(R.string.app_name))
        val themed = ContextThemeWrapper(app, R.style.AppTheme)
        val value = TypedValue().also { themed.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, it, true) }
        assertEquals(app.getColor(R.color.primary), value.data)
    }
}
