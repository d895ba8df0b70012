/*
 * Runs through androidx App Startup to initialize StartupRepo with the application context and
 * returns it. It declares no dependencies, so no other initializer must run first.
 */
package com.renvolia.templateapp.core

import android.content.Context
import androidx.startup.Initializer
import startup.StartupRepo

internal class TemplateAppCoreInitializer : Initializer<StartupRepo> {

    override fun create(context: Context): StartupRepo {
        StartupRepo.initialize(context.applicationContext)
        return StartupRepo
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
