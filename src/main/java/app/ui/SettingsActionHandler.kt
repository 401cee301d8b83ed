/*
 * Applies a value picked from a player settings list: actionIndex chooses the setting, and the
 * picked position indexes entries. Index 0 restarts or cancels the sleep timer, and 1 sets the
 * in-memory subtitle sync offset. Every other index writes an Int taken from the entry's
 * Pair.first into the app_settings preferences.
 */
package app.ui

import android.content.Context
import android.graphics.PorterDuff
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.R
import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.launch

// Callback-instance: handler pro vybrané hodnoty
class SettingsActionHandler(
    val activity: VideoPlayerActivity,
    val entries: List<Any>,
    val actionIndex: Int
) :
    (Any?) -> Any? {

    /**
     * Without an explicit actionIndex the handler acts on the sleep timer.
     */
    constructor(entries: List<Any>, activity: VideoPlayerActivity) : this(activity, entries, 0)

    /**
     * index must be an Int position into entries; the entries must be Pairs with a Number
     * component for every case except 1, which expects plain Numbers.
     */
    override fun invoke(index: Any?): Any {
        when (actionIndex) {
            0 -> {
                // The Pair's second value goes straight into sleepTimerMs, and the toast divides
                // it by 60_000, so an entry of 1_800_000 is shown as 30.
                val minutes = ((entries[index as Int] as Pair<*, *>).second as Number).toLong()
                // Any running timer job is cancelled first, so at most one timer launched here
                // stays active at a time.
                activity.controlsJob?.cancel()
                activity.sleepTimerMs = minutes
                // A zero or negative value turns the timer off instead of starting it.
                if (minutes > 0) {
                    activity.controlsJob = activity.lifecycleScope.launch {
                        app.ui.SleepTimerCoroutine(minutes, activity).run()
                    }
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.player_sleep_set, minutes / 60_000),
                        Toast.LENGTH_SHORT
                    ).show()
                    // The tint on the sleep button marks the timer as running; the else branch
                    // clears it.
                    activity.btnSleep.setColorFilter(0xFF00E5FF.toInt(), PorterDuff.Mode.SRC_IN)
                } else {
                    activity.sleepTimerMs = 0
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.player_sleep_cancelled),
                        Toast.LENGTH_SHORT
                    ).show()
                    activity.btnSleep.clearColorFilter()
                }
            }

            1 -> {
                // Here the entry itself is the number, not a Pair, and it is kept only on the
                // activity.
                activity.syncOffsetMs = (entries[index as Int] as Number).toLong()
                Toast.makeText(
                    activity,
                    activity.getString(R.string.player_subtitle_delay, activity.syncOffsetMs),
                    Toast.LENGTH_SHORT
                ).show()
            }

            2 -> {
                // Each subtitle case writes its value under its own key in the same app_settings
                // file, and apply() writes it asynchronously.
                val dpSize = ((entries[index as Int] as Pair<*, *>).first as Number).toInt()
                activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("subtitle_size", dpSize).apply()
            }

            3 -> {
                val color = ((entries[index as Int] as Pair<*, *>).first as Number).toInt()
                activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("subtitle_color", color).apply()
            }

            4 -> {
                val bgColor = ((entries[index as Int] as Pair<*, *>).first as Number).toInt()
                activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("subtitle_background", bgColor).apply()
            }

            5 -> {
                val strokeWidth = ((entries[index as Int] as Pair<*, *>).first as Number).toInt()
                activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("subtitle_stroke", strokeWidth).apply()
            }

            6 -> {
                val strokeColor = ((entries[index as Int] as Pair<*, *>).first as Number).toInt()
                activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("subtitle_stroke_color", strokeColor).apply()
            }

            7 -> {
                val typefaceIndex = ((entries[index as Int] as Pair<*, *>).first as Number).toInt()
                activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("subtitle_font", typefaceIndex).apply()
            }

            else -> {
                // Any actionIndex outside 0–7 lands here and is stored as the subtitle position.
                val position = ((entries[index as Int] as Pair<*, *>).first as Number).toInt()
                activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("subtitle_position", position).apply()
            }
        }
        // The function type requires a return value, so Unit is returned explicitly.
        return Unit
    }
}
