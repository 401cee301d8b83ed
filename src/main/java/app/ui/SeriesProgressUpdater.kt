/*
 * Every 500 ms copies the player's position and duration into the activity's labels and seek bars,
 * skipping the tick when there is no player. A non-positive player duration falls back to
 * activity.durationMs, and the tick is skipped when that is non-positive too. Positive positions
 * are saved to lastPositionMs, and the seek bars stay untouched during picture-in-picture.
 */
package app.ui

import com.teltevo.player.SeriesDetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.runSeriesProgressUpdater(activity: SeriesDetailsActivity) {
    while (isActive) {
        delay(500L)
        val player = activity.player ?: continue
        val pos: Long = player.currentPosition
        val duration: Long = player.duration
        if (duration <= 0L) {
            val fallback = activity.durationMs
            if (fallback <= 0L) continue
        }
        val effectiveDuration = if (duration > 0L) duration else activity.durationMs
        if (pos > 0L) activity.lastPositionMs = pos
        if (effectiveDuration > 0L) activity.durationMs = effectiveDuration
        val posLabel = SeriesDetailsActivity.formatDuration(pos)
        val durLabel = SeriesDetailsActivity.formatDuration(effectiveDuration)
        activity.tvTimeLeft?.text = posLabel
        activity.tvTimeRight?.text = durLabel
        activity.fsTvPosition?.text = posLabel
        activity.fsTvDuration?.text = durLabel
        if (!activity.pipActive) {
            // For example, pos 30,000 of 120,000 gives 25.
            val percent = (pos * 100L / effectiveDuration).toInt().coerceIn(0, 100)
            activity.seekBar?.progress = percent
            activity.fsSeekBar?.progress = percent
        }
    }
}
