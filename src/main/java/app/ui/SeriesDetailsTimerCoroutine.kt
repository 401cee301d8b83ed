package app.ui

import android.widget.Toast
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Checks every 10 s whether the sleep timer has expired
suspend fun runSleepTimer(scope: CoroutineScope, activity: SeriesDetailsActivity) {
    while (scope.isActive) {
        delay(10_000)
        // Stops once sleepTimerEndAt has passed while a timer is set. Resetting sleepTimerMs to 0
        // keeps later checks from firing again. Expiry is seen up to 10 s late.
        if (activity.sleepTimerMs > 0 && System.currentTimeMillis() >= activity.sleepTimerEndAt) {
            activity.sleepTimerJob?.cancel()
            activity.sleepTimerMs = 0L
            Toast.makeText(activity, activity.getString(R.string.player_sleep_timer_stopped), Toast.LENGTH_SHORT).show()
        }
    }
}

/** The sleep timer's check loop as DialogClickListener2 launches it (its continuation argument is not needed). */
class SeriesDetailsTimerCoroutine(private val activity: SeriesDetailsActivity, unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = runSleepTimer(scope, activity)
}
