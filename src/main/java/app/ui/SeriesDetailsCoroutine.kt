/*
 * Refreshes the clock text on the series details screen every 30 seconds while the scope stays
 * active, and skips a tick when fsTvTime is null.
 */
package app.ui

import com.teltevo.player.SeriesDetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ClockUpdateCoroutine2(val informClicks: SeriesDetailsActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // The first update comes only after the first full delay.
            delay(30000L)
            val tv = informClicks.fsTvTime
            if (tv != null) {
                tv.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
            }
        }
    }
}
