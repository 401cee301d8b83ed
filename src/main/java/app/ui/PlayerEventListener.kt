/*
 * Reacts to ExoPlayer events by recovering from errors and keeping the overlay and controls in
 * step with playback. On an error it rebuilds the current player at activity.videoUrl and seeks
 * back to a saved position. Audio errors that have a saved audio group take their own path.
 * lastPositionMs, refreshed whenever playback starts, supplies the resume point.
 */
package app.ui

import app.player.AudioRecoveryRunnable
import com.google.android.exoplayer2.Player.Listener as E0_2
import com.google.android.exoplayer2.ExoPlayer as H_2
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import com.teltevo.player.R
import com.teltevo.player.VideoPlayerActivity
import app.ui.PlayerActionRunnable as PlayerActivityRunnable

class PlayerEventListener(
    private val activity: VideoPlayerActivity,
    private val player: H_2
) : E0_2 {

    /**
     * Set when a generic rebuild starts and cleared on the ready state, so a burst of errors
     * triggers only one generic rebuild.
     */
    private var recoveryPending = false

    override fun onPlayerError(error: PlaybackException) {
        val errorCode = error.errorCode
        Log.e("VideoPlayer", "Player error: $errorCode — ${error.message}")

        // These are ExoPlayer's decoder init and query failures (4001, 4002) and its audio track
        // init and write failures (5001, 5002).
        val isAudioError = errorCode == 4001 || errorCode == 4002 ||
                           errorCode == 5001 || errorCode == 5002

        if (isAudioError) {
            val savedGroup = activity.lastAudioGroup
            // A negative group means no track was saved, so control falls through to generic
            // recovery. This path never checks recoveryPending.
            if (savedGroup >= 0) {
                    Log.w("VideoPlayer", "Audio track error — reverting to previous track (group $savedGroup)")
                    Toast.makeText(activity, activity.getString(R.string.audio_track_revert), Toast.LENGTH_LONG).show()
                    val group = activity.lastAudioGroup
                    val currentPlayer = activity.player ?: return
                    val lastPosition = activity.lastPositionMs
                    // Unlike the generic path, this one restarts from 0 rather than from the
                    // player's current position when nothing was saved.
                    val seekPosition = if (lastPosition > 0L) lastPosition else 0L
                    try {
                        currentPlayer.stop()
                        currentPlayer.clearMediaItems()
                        currentPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(activity.videoUrl)))
                        currentPlayer.prepare()
                        if (seekPosition > 0L) {
                            currentPlayer.seekTo(seekPosition)
                        }
                        activity.playerView.post(AudioRecoveryRunnable(group, 3, currentPlayer))
                        currentPlayer.play()
                    } catch (e: Exception) {
                        Log.e("VideoPlayer", "recoverPlayerWithAudioGroup failed: ${e.message}", e)
                    }
                    return
                }
                // Fall through — no saved group, try generic recovery below
        }

        // ── Generic recovery — rebuild player at same URL ──
        Toast.makeText(activity, activity.getString(R.string.playback_error_code, errorCode), Toast.LENGTH_LONG).show()
        // The error toast above still shows while a rebuild is pending; only the rebuild itself is
        // skipped.
        if (recoveryPending) return
        recoveryPending = true
        val currentPlayer = activity.player ?: return
        val lastPosition = activity.lastPositionMs
        // Uses the last recorded position, or falls back to the failing player's current position;
        // a result of 0 skips the seek.
        val seekPosition = if (lastPosition > 0L) lastPosition else currentPlayer.currentPosition
        try {
            currentPlayer.stop()
            currentPlayer.clearMediaItems()
            currentPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(activity.videoUrl)))
            currentPlayer.prepare()
            if (seekPosition > 0L) {
                currentPlayer.seekTo(seekPosition)
            }
            currentPlayer.play()
        } catch (e: Exception) {
            Log.e("VideoPlayer", "recoverPlayer failed: ${e.message}", e)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            2 -> {
                activity.progressOverlay.visibility = View.VISIBLE
                activity.tvBuffering.visibility = View.VISIBLE
            }
            // 3 is STATE_READY: playback has recovered, so a new generic rebuild is allowed again.
            3 -> {
                recoveryPending = false
                activity.progressOverlay.visibility = View.GONE
                activity.tvBuffering.visibility = View.GONE
                val durationSec = (player.duration / 1000).toInt()
                // Seconds are clamped to at least 1. For example, 125400 ms gives 125, while 800
                // ms or a negative unknown duration gives 1.
                activity.seekBar.max = if (durationSec >= 1) durationSec else 1
                activity.tvTotalTime.text = VideoPlayerActivity.formatTime(player.duration / 1000)

                if (activity.pipSupported) activity.initPip()
                activity.playerView.post(PlayerActivityRunnable(activity, 6))
            }
            // 4 is STATE_ENDED: history is recorded once per activity, and only for media with a
            // positive duration and a non-blank username and title.
            4 -> {
                if (!activity.historyAdded && (activity.player?.duration ?: 0L) > 0L) {
                    activity.historyAdded = true
                    if (!activity.username.isBlank() && !activity.title.isBlank()) {
                        ViewStateStore(activity).addMovieHistory(activity.username, activity.streamId, activity.mediaUrl)
                    }
                }
                activity.showControls()
            }
            else -> {
                activity.progressOverlay.visibility = View.GONE
                activity.tvBuffering.visibility = View.GONE
            }
        }
    }

    override fun onIsPlayingChanged(playWhenReady: Boolean) {
        // Only a positive position is saved, so a start at 0 never overwrites a resume point.
        if (playWhenReady && player.currentPosition > 0L) {
            activity.lastPositionMs = player.currentPosition
        }
        activity.btnPlayPause.setImageResource(
            if (playWhenReady) R.drawable.ic_pause
            else R.drawable.ic_play
        )
        // The controls auto-hide while playing and stay shown once playback stops.
        if (playWhenReady) activity.scheduleControlsHide()
        else activity.showControls()
    }

}
