/*
 * Runs a loop that writes the current date and time into the activity's tvCurrentTime view once a
 * second, for as long as the given coroutine scope stays active. Each pass reads the locale from
 * the activity's configuration again, so a locale change shows on the next tick.
 */
package app.ui

import android.os.Build
import com.teltevo.player.MoviesActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ClockUpdater2(private val activity: MoviesActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = with(scope) {
        while (isActive) {
            val configuration = activity.resources.configuration
            // The locale list exists from API 24; older versions fall back to the single
            // configuration.locale.
            val locale: Locale = if (Build.VERSION.SDK_INT >= 24) configuration.locales[0] else configuration.locale
            val sdf = SimpleDateFormat(
                "EEEE dd MMMM yyyy HH:mm:ss",
                locale
            )
            // Some locales give lowercase day names, so the first character is uppercased.
            val dateStr = sdf.format(Date()).replaceFirstChar { it.uppercase() }
            activity.tvCurrentTime.text = dateStr
            delay(1000)
        }
    }

}
