/*
 * Handles a choice at index idx in one of the player's settings lists, with mode selecting the
 * list: 1 sets volume, 0 sets aspect ratio and any other value sets subtitle style. Volume and
 * subtitle choices are saved in the app_settings preferences.
 */
package app.ui

import android.media.AudioManager
import com.teltevo.player.VideoPlayerActivity

class PlayerSettingsCallback(
    private val activity: VideoPlayerActivity,
    private val mode : Int,
) : (Int) -> Unit {
    override fun invoke(idx: Int) {
        when (mode) {
             
             1 -> {
                 val max = activity.maxVolume
                 // Steps are 0, 25, 50, 75 and 100 percent of max, truncated; with max 15 and idx
                 // 1, target is 3 and pct is 3*100/15 = 20.
                 val target = when (idx) {
                     0 -> 0; 1 -> (max * 0.25f).toInt(); 2 -> (max * 0.50f).toInt()
                     3 -> (max * 0.75f).toInt(); else -> max
                 }
                 activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                     target.coerceIn(0, max), 0)
                 activity.currentVolume = target
                 val pct = if (max > 0) target * 100 / max else 0
                 activity.tvGestureVol.text      = "🔊 $pct%"
                 activity.gestureVolProgress.progress = pct
                 activity.gestureVolBar.visibility    = android.view.View.VISIBLE
                 // Saved as a fraction of max, so 3 of 15 saves 0.2; a zero max saves 1.
                 val vFrac = if (max > 0) target.toFloat() / max else 1f
                 activity.getSharedPreferences("app_settings", android.content.Context.MODE_PRIVATE)
                    .edit().putFloat("last_volume", vFrac.coerceAtLeast(0f)).apply()
                 activity.scheduleControlsHide()
             }
             0 -> {
                  
                 activity.applyAspectOption(idx)
             }
             else -> {
                 
                 // Index 0 is plain, 1 bold, 2 italic and 3 both.
                 val bold   = (idx == 1 || idx == 3)
                 val italic = (idx == 2 || idx == 3)
                 activity.getSharedPreferences("app_settings", android.content.Context.MODE_PRIVATE)
                    .edit().putBoolean("subtitle_bold", bold).apply()
                 activity.getSharedPreferences("app_settings", android.content.Context.MODE_PRIVATE)
                    .edit().putBoolean("subtitle_italic", italic).apply()
             }
        }
    }
}
