package app.player

import android.content.Context
import android.content.SharedPreferences

/** The player settings ("app_settings": subtitle style, volume, buffer size, …). */
object CountFormatter {
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences = getPreferences(context)
}
