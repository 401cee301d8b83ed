/*
 * Updates the replay screen's clock label once a second until the scope is cancelled.
 */
package app.ui

import android.os.Build
import android.widget.TextView
import com.teltevo.player.ReplayActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.text.SimpleDateFormat
import java.util.Date

internal suspend fun CoroutineScope.clockTextUpdater(activity: ReplayActivity) {
    while (isActive) {
        // Any failure during one tick is swallowed, so the loop keeps running.
        try {
            // Android N and later provide a list of locales, and the first one is used; older
            // versions expose a single locale.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) activity.resources.configuration.locales[0] else activity.resources.configuration.locale
            val formatter = SimpleDateFormat("EEEE dd MMMM yyyy HH:mm:ss", locale)
            val timeView: TextView = activity.tvCurrentTime
            timeView.text = formatter.format(Date()).replaceFirstChar { it.uppercase() }
        } catch (ignored: Exception) {
        }
        delay(1000L)
    }
}
