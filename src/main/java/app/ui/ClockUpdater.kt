/*
 * Refreshes the activity's current-time text about once a second until the coroutine scope is
 * cancelled. It shows weekday, date and time formatted in the device's first configured locale.
 */
package app.ui

import android.os.Build
import android.util.Log
import com.teltevo.player.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class ClockUpdater(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            try {
                // API 24 and later expose a locale list, so its first entry is used; older
                // releases read the single locale field.
                val locale: Locale = if (Build.VERSION.SDK_INT >= 24) {
                    activity.getResources().getConfiguration().getLocales().get(0)
                } else {
                    activity.getResources().getConfiguration().locale
                }
                val txtTime = activity.tvCurrentTime
                val sdf = SimpleDateFormat("EEEE dd MMMM yyyy HH:mm:ss", locale)
                var current = sdf.format(Date())
                if (current.length > 0) {
                    // Only the first character is uppercased, so a lowercase weekday such as
                    // "lundi 03 mars ..." becomes "Lundi 03 mars ...".
                    current = current[0].toString().uppercase(Locale.ROOT) + current.substring(1)
                }
                txtTime.text = current
            } catch (ex: Exception) {
                // A failure is logged and the loop goes on, so one bad tick does not stop the
                // clock.
                Log.w(activity.TAG, "updateCurrentTime failed", ex)
            }

            delay(1000L)
        }
    }
}
