package app

import android.content.Context

/**
 * The sleep timer's end time (wall-clock ms), shared by the screens that set it and the dashboard,
 * which closes the app when it passes.
 */
object SleepTimer {
    private const val PREFS = "app_settings"
    private const val KEY_END = "sleep_timer_end"

    /** The end time in ms, or -1 when no timer is set. */
    @JvmStatic
    fun getEndTime(context: Context): Long =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_END, -1L)

    @JvmStatic
    fun setEndTime(context: Context, endTimeMs: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_END, endTimeMs).apply()
    }

    @JvmStatic
    fun clear(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_END).apply()
    }
}
