/*
 * Refreshes the activity's current-time text once a second, looping until the given coroutine
 * scope is no longer active.
 */
package app.ui

import android.os.Build
import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.text.SimpleDateFormat
import java.util.Date

class ChannelClockUpdater(private val activity: ChannelListActivity) {

    suspend fun updateClock(scope: CoroutineScope) {
        while (scope.isActive) {
            try {
                // The formatter is rebuilt on each tick, so it follows the current primary locale:
                // API 24+ reads the locale list and older versions read the single locale field.
                val sdf = SimpleDateFormat(
                    "EEEE dd MMMM yyyy HH:mm:ss", 
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
                        activity.resources.configuration.locales[0] 
                    else 
                        activity.resources.configuration.locale
                )
                activity.tvCurrentTime.text = sdf.format(Date()).replaceFirstChar { it.uppercase() }
            } catch (e: Exception) {
                // Ignore clock update errors
            }
            // Any exception above is swallowed, so one failed update does not stop the loop.
            kotlinx.coroutines.delay(1000)
        }
    }
}
