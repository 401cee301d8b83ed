package app.ui

import android.graphics.PorterDuff
import android.widget.Toast
import com.teltevo.player.R
import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.delay

// Waits for the sleep timer, then pauses playback and resets the sleep button.
class SleepTimerCoroutine(val delayMillis: Long, val activity: VideoPlayerActivity) {
    suspend fun run() {
        // delay is cancellable; cancelling before it ends skips the pause and the toast.
        delay(delayMillis)
        // When there is no player, the pause is skipped and the rest still runs.
        activity.player?.pause()
        activity.sleepTimerMs = 0L
        activity.btnSleep.setColorFilter(-1, PorterDuff.Mode.SRC_IN)
        Toast.makeText(activity, activity.getString(R.string.player_sleep_ended), Toast.LENGTH_LONG).show()
    }
}
