package app.ui

import android.graphics.PorterDuff
import android.util.Log
import android.widget.Toast
import androidx.media3.exoplayer.ExoPlayer
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity
import com.teltevo.player.VideoPlayerActivity

/**
 * Type 0 needs a SeriesDetailsActivity and an ExoPlayer; any other type needs a
 * VideoPlayerActivity. Those casts sit outside the try, so a mismatch throws to the caller.
 */
class AudioTrackSwitchAction(
    val groups: ArrayList<Any>,
    val currentIndex: Int,
    val holder: ActivityHolder,
    val player: Any,
    val names: ArrayList<Pair<*, *>>,
    val type: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        // p1 must be an Int that indexes groups and names in parallel.
        val index = p1 as Int
        when (type) {
            0 -> {
                val activity = holder as SeriesDetailsActivity
                val exo = player as ExoPlayer
                try {
                    val group = groups[index] as l0.X_2
                    // State is saved only when the selection really changes from an existing one.
                    // A position of 0 or less keeps the previously stored value.
                    if (index != currentIndex && currentIndex >= 0) {
                        activity.lastPipIndex = currentIndex
                        activity.lastPositionMs = (exo as s0.s_2).y().takeIf { it > 0L } ?: activity.lastPositionMs
                    }
                    val engine = exo as s0.s_2
                    val builder = J0.j_2(engine.H())
                    builder.a(1)
                    val trackOverride = l0.T_2(group.b)
                    builder.q.put(trackOverride.a, trackOverride)
                    engine.W(J0.k_2(builder))
                    Toast.makeText(activity, activity.getString(R.string.player_audio_switched, (names[index].first as String).trim()), Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Log.e("SeriesDetailsActivity", "Audio switch error: ${e.message}", e)
                    Toast.makeText(activity, activity.getString(R.string.player_audio_switch_failed), Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                val activity = holder as VideoPlayerActivity
                val exo = player as Q1.r_2
                try {
                    val group = groups[index] as Q1.U0_2
                    if (index != currentIndex && currentIndex >= 0) {
                        activity.speedIndex = currentIndex
                        activity.lastPositionMs = (exo as Q1.H_2).y().takeIf { it > 0L } ?: activity.lastPositionMs
                    }
                    val engine = exo as Q1.H_2
                    val builder = O2.g_2(engine.H())
                    builder.e(1, false)
                    builder.a(1)
                    val trackOverride = O2.t_2(group.r, android.support.v4.media.session.b_2.F(0))
                    builder.y.put(trackOverride.q, trackOverride)
                    engine.W(O2.h_2(builder))
                    Toast.makeText(activity, activity.getString(R.string.player_audio_switched, (names[index].first as String).trim()), Toast.LENGTH_SHORT).show()
                    // The button is tinted only after a successful switch.
                    activity.btnAudio.setColorFilter(0xFF00E5FF.toInt(), PorterDuff.Mode.SRC_IN)
                } catch (e: Exception) {
                    Log.e("VideoPlayer", "Audio switch error: ${e.message}", e)
                    Toast.makeText(activity, activity.getString(R.string.player_audio_switch_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }
        return Unit
    }
}
