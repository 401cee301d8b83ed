/*
 * Lists the selectable languages as code, native name and flag, and reads the saved language code,
 * defaulting to "en" when none is stored.
 */
package app.ui

import android.content.Context

object LanguageSettings {
    val languages = listOf(
        Triple("en", "English", "🇬🇧"),
        Triple("ar", "العربية", "🇸🇦"),
        Triple("fr", "Français", "🇫🇷"),
        Triple("es", "Español", "🇪🇸"),
        Triple("de", "Deutsch", "🇩🇪")
    )

    fun getSelectedLanguage(context: Context): String {
        return context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
            .getString("selected_language", "en") ?: "en"
    }
}
