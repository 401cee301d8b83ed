/*
 * Watches one player of the multi-screen grid by its slot index and keeps that slot's loading
 * overlay and stream in step with playback. The idle state and player errors both show the overlay
 * and relaunch the stream fetch in the activity's lifecycle scope. Buffering, ready and starting
 * to play hide the overlay. Overlay changes are posted through the slot's reload button so they
 * run on its UI thread, and they are skipped when no holder is found.
 */
package app.ui

import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.PlaybackException as PlayerError
import androidx.media3.common.Player.Listener as PlayerListener
import androidx.media3.exoplayer.ExoPlayer as MediaPlayer
import com.teltevo.player.MultiScreenActivity
import kotlinx.coroutines.launch

internal class MultiScreenPlayerListener(
    private val activity: MultiScreenActivity,
    private val playerIndex: Int,
    private val player: MediaPlayer
) : PlayerListener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // State 1 is Player.STATE_IDLE, meaning the player has stopped. The stream is only
            // refetched when the slot still holds a channel.
            1 -> {
                activity.slots.getOrNull(playerIndex)?.channel?.let { ch ->
                    activity.findSlotHolder(playerIndex)?.reloadBtn?.post { activity.showSlotLoading(playerIndex) }
                    activity.lifecycleScope.launch { activity.refreshSlotStream(playerIndex, player, ch) }
                }
            }
            2 -> { activity.findSlotHolder(playerIndex)?.reloadBtn?.post { activity.hideSlotLoading(playerIndex) } }
            3 -> { activity.findSlotHolder(playerIndex)?.reloadBtn?.post { activity.hideSlotLoading(playerIndex) } }
            // Ended: restart the stream from its default position
            4 -> { player.seekTo(C.TIME_UNSET); player.play() }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) { activity.findSlotHolder(playerIndex)?.reloadBtn?.post { activity.hideSlotLoading(playerIndex) } }
    }

    /**
     * Same recovery as the idle state, returning early when the slot or its channel is missing.
     */
    override fun onPlayerError(error: PlayerError) {
        Log.w("MultiScreen", "Player[${playerIndex}] error: ${error.errorCode} — ${error.message}")
        val slot = activity.slots.getOrNull(playerIndex)
        val ch   = slot?.channel ?: return
        activity.findSlotHolder(playerIndex)?.reloadBtn?.post { activity.showSlotLoading(playerIndex) }
        activity.lifecycleScope.launch { activity.refreshSlotStream(playerIndex, player, ch) }
    }
}
