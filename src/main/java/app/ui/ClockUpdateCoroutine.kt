/*
 * Refreshes the series screen's clock once per second until the coroutine's scope is cancelled,
 * using the device's primary locale.
 */
package app.ui

import android.os.Build
import com.teltevo.player.SeriesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun CoroutineScope.clockUpdateCoroutine(activity: SeriesActivity) {
    while (isActive) {
        // The clock view is skipped until it has been bound
        val clockView = try { activity.tvCurrentTime } catch (e: UninitializedPropertyAccessException) { null }
        clockView?.let {
            // From Android N the configuration holds a locale list; older versions expose only the
            // deprecated single locale.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) activity.resources.configuration.locales[0] else @Suppress("DEPRECATION") activity.resources.configuration.locale
            var t = SimpleDateFormat("EEEE dd MMMM yyyy HH:mm:ss", locale).format(Date())
            // Only the first character is uppercased, e.g. a lowercase weekday such as "lundi …"
            // becomes "Lundi …".
            if (t.isNotEmpty()) t = t[0].toString().uppercase(Locale.ROOT) + t.substring(1)
            it.text = t
        }
        delay(1000)
    }
}
