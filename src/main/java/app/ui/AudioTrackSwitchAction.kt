/*
 * Switches a player's audio to a chosen track group when invoked with the picked index, returning
 * Unit so it fits a generic callback. The type field picks the branch: 0 treats holder and player
 * as a SeriesDetailsActivity with a media3 ExoPlayer, and any other value as a VideoPlayerActivity
 * with an ExoPlayer 2 player. Before switching, each branch saves the previous group and playback
 * position on the activity. It then rebuilds the track selection parameters with a single override
 * and reports the result in a toast.
 */
package app.ui

import android.graphics.PorterDuff
import android.util.Log
import android.widget.Toast
import androidx.media3.exoplayer.ExoPlayer
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity
import com.teltevo.player.VideoPlayerActivity

/**
 * groups and names are read with the same index, so they must be parallel lists in the same order;
 * a currentIndex below zero means no group was active and skips the saved-state step.
 */
class AudioTrackSwitchAction(
    val groups: List<Any>,
    val currentIndex: Int,
    val holder: ActivityHolder,
    val player: Any,
    val names: List<Pair<*, *>>,
    val type: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        // The argument must be an Int, and this cast sits outside the try, so any other value
        // throws here without showing the failure toast.
        val index = p1 as Int
        when (type) {
            0 -> {
                val activity = holder as SeriesDetailsActivity
                val exo = player as ExoPlayer
                try {
                    val group = groups[index] as androidx.media3.common.Tracks.Group
                    // State is saved only when the choice moves away from a known group: with
                    // currentIndex 2 and index 0, lastAudioGroup becomes 2, while picking 2 again
                    // leaves both fields unchanged.
                    if (index != currentIndex && currentIndex >= 0) {
                        activity.lastAudioGroup = currentIndex
                        // A position of zero or less keeps the position stored earlier instead of
                        // overwriting it.
                        activity.lastPositionMs = exo.currentPosition.takeIf { it > 0L } ?: activity.lastPositionMs
                    }
                    val engine = exo
                    val builder = engine.trackSelectionParameters.buildUpon()
                    // Existing overrides of track type 1 are cleared first, so the new override is
                    // the only one of that type.
                    builder.clearOverridesOfType(1)
                    // Selects only the track at index 0 within the chosen group.
                    val trackOverride = androidx.media3.common.TrackSelectionOverride(group.mediaTrackGroup, 0)
                    builder.addOverride(trackOverride)
                    engine.trackSelectionParameters = builder.build()
                    // The label is the trimmed first element of the matching names pair; if that
                    // is not a String, the catch shows the failure toast even though the override
                    // was already applied.
                    Toast.makeText(activity, activity.getString(R.string.player_audio_switched, (names[index].first as String).trim()), Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Log.e("SeriesDetailsActivity", "Audio switch error: ${e.message}", e)
                    Toast.makeText(activity, activity.getString(R.string.player_audio_switch_failed), Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                val activity = holder as VideoPlayerActivity
                val exo = player as com.google.android.exoplayer2.ExoPlayer
                try {
                    val group = groups[index] as com.google.android.exoplayer2.Tracks.Group
                    if (index != currentIndex && currentIndex >= 0) {
                        activity.lastAudioGroup = currentIndex
                        activity.lastPositionMs = exo.currentPosition.takeIf { it > 0L } ?: activity.lastPositionMs
                    }
                    val engine = exo
                    val builder = engine.trackSelectionParameters.buildUpon()
                    // Enables track type 1 before the override is added, so the override is not
                    // left on a disabled type.
                    builder.setTrackTypeDisabled(1, false)
                    builder.clearOverridesOfType(1)
                    val trackOverride = com.google.android.exoplayer2.trackselection.TrackSelectionOverride(group.mediaTrackGroup, listOf(0))
                    builder.addOverride(trackOverride)
                    engine.trackSelectionParameters = builder.build()
                    Toast.makeText(activity, activity.getString(R.string.player_audio_switched, (names[index].first as String).trim()), Toast.LENGTH_SHORT).show()
                    // Tints the audio button only after a successful switch, because a failure
                    // jumps to the catch first.
                    activity.btnAudio.setColorFilter(0xFF00E5FF.toInt(), PorterDuff.Mode.SRC_IN)
                } catch (e: Exception) {
                    Log.e("VideoPlayer", "Audio switch error: ${e.message}", e)
                    Toast.makeText(activity, activity.getString(R.string.player_audio_switch_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Unit satisfies the (Any?) -> Any return type.
        return Unit
    }
}
