package com.renvolia.templateapp.core.languages

import java.util.Locale
import startup.StartupRepo

/**
 * The texts in the device's language, or in the first configured language when it has none.
 */
object LanguagesFeedRepo {

    val strings: Languages.Language.Strings
        get() {
            val languages = StartupRepo.getLanguages()
            val language = languages.firstOrNull { it.code == Locale.getDefault().language } ?: languages.firstOrNull()
            return language?.strings ?: Languages.Language.Strings()
        }
}
