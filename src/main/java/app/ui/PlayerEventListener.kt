package app.ui

import app.player.AudioRecoveryRunnable
import Q1.E0_2
import Q1.H_2
import Q1.i0_2
import Q1.k0_2
import Q1.B0_2
import Q1.C0_2
import Q1.D0_2
import Q1.F0_2
import Q1.V0
import Q1.z0_2
import E2.c_2 as E2c
import O2.v_2
import S2.p_2
import j2.c_2 as J2c
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import com.teltevo.player.R
import com.teltevo.player.VideoPlayerActivity

class PlayerEventListener(
    private val activity: VideoPlayerActivity,
    private val player: H_2
) : E0_2 {

    override fun A(mediaMetadata: k0_2) {}

    override fun D(error: z0_2) {}

    override fun H(error: z0_2) {
        val errorCode = error.q
        Log.e("VideoPlayer", "Player error: $errorCode — ${error.message}")

        // These four codes take the audio-recovery path first.
        val isAudioError = errorCode == 4001 || errorCode == 4002 ||
                           errorCode == 5001 || errorCode == 5002

        if (isAudioError) {
            val savedGroup = activity.speedIndex
            // A negative saved group means there is nothing to restore. Control then falls through
            // to the generic recovery below, which also shows its own error toast.
            if (savedGroup >= 0) {
                    Log.w("VideoPlayer", "Audio track error — reverting to previous track (group $savedGroup)")
                    Toast.makeText(activity, activity.getString(R.string.audio_track_revert), Toast.LENGTH_LONG).show()
                    val group = activity.speedIndex
                    // With no current player the handler returns here and skips generic recovery
                    // too.
                    val currentPlayer = activity.player ?: return
                    val lastPosition = activity.lastPositionMs
                    // Unlike the generic path, no fallback position is queried. A missing position
                    // restarts playback from zero.
                    val seekPosition = if (lastPosition > 0L) lastPosition else 0L
                    try {
                        currentPlayer.Y()
                        currentPlayer.a()
                        currentPlayer.p(i0_2.a(Uri.parse(activity.videoUrl)))
                        currentPlayer.M()
                        if (seekPosition > 0L) {
                            currentPlayer.l(5, seekPosition)
                        }
                        // Posted rather than run directly, so it runs only after this handler
                        // returns.
                        activity.playerView.post(AudioRecoveryRunnable(group, 3, currentPlayer))
                        currentPlayer.j()
                    } catch (e: Exception) {
                        Log.e("VideoPlayer", "recoverPlayerWithAudioGroup failed: ${e.message}", e)
                    }
                    return
                }
                // Fall through — no saved group, try generic recovery below
        }

        // ── Generic recovery — rebuild player at same URL ──
        Toast.makeText(activity, activity.getString(R.string.playback_error_code, errorCode), Toast.LENGTH_LONG).show()
        val currentPlayer = activity.player ?: return
        val lastPosition = activity.lastPositionMs
        // A recorded position wins over the player's y() value. A seek happens only when the
        // result is positive.
        val seekPosition = if (lastPosition > 0L) lastPosition else currentPlayer.y()
        try {
            currentPlayer.Y()
            currentPlayer.a()
            currentPlayer.p(i0_2.a(Uri.parse(activity.videoUrl)))
            currentPlayer.M()
            if (seekPosition > 0L) {
                currentPlayer.l(5, seekPosition)
            }
            currentPlayer.j()
        } catch (e: Exception) {
            Log.e("VideoPlayer", "recoverPlayer failed: ${e.message}", e)
        }
    }

    override fun K(mediaMetadata: D0_2) {}

    override fun L(cues: v_2) {}

    override fun a(value: Int) {}

    override fun b(value: Int) {}

    override fun c(reason: Int) {}

    override fun d(shuffleModeEnabled: Boolean) {}

    override fun e() {}

    override fun f(playing: Boolean) {}

    override fun g(metadata: List<*>) {}

    override fun h(state: Int, flag: Boolean) {}

    override fun i(index: Int, flag: Boolean) {}

    override fun j(volume: Float) {}

    override fun k(playbackState: Int) {
        when (playbackState) {
            // State 2 shows the buffering overlay. Every state except 2, 3 and 4 hides it, and
            // state 4 leaves it unchanged.
            2 -> {
                activity.progressOverlay.visibility = View.VISIBLE
                activity.tvBuffering.visibility = View.VISIBLE
            }
            3 -> {
                activity.progressOverlay.visibility = View.GONE
                activity.tvBuffering.visibility = View.GONE
                // The value is divided by 1000 to get seconds, and the seek bar max is floored at
                // 1. For example, 450 gives 0, which is stored as 1, and a negative value also
                // becomes 1.
                val durationSec = (player.D() / 1000).toInt()
                activity.seekBar.max = if (durationSec >= 1) durationSec else 1
                activity.tvTotalTime.text = VideoPlayerActivity.formatTime(player.D() / 1000)

                if (activity.pipSupported) activity.initPip()
                activity.playerView.post(PlayerActivityRunnable(activity, 6))
            }
            4 -> {
                // The flag lets state 4 add history only once; this listener only ever sets it.
                // Zero-length media and blank user or title are skipped.
                if (!activity.doubleTapPending && (activity.player?.D() ?: 0L) > 0L) {
                    activity.doubleTapPending = true
                    if (!activity.username.isBlank() && !activity.title.isBlank()) {
                        ViewStateStore(activity).addMovieHistory(activity.username, activity.streamId, activity.title)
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

    override fun l(isPlaying: Boolean) {}

    override fun m(width: Int, height: Int) {}

    override fun n(playWhenReady: Boolean) {
        // Only positive readings are saved, so a 0 never overwrites a recorded resume point.
        if (playWhenReady && player.y() > 0L) {
            activity.lastPositionMs = player.y()
        }
        activity.btnPlayPause.setImageResource(
            if (playWhenReady) R.drawable.ic_pause
            else R.drawable.ic_play
        )
        // Controls auto-hide while playing and stay visible when paused.
        if (playWhenReady) activity.scheduleControlsHide()
        else activity.showControls()
    }

    override fun o(
        oldPosition: F0_2,
        newPosition: F0_2,
        reason: Int
    ) {}

    override fun p(tracks: J2c) {}

    override fun q(item: i0_2, reason: Int) {}

    override fun r(error: V0) {}

    override fun t(cueGroup: E2c) {}

    override fun w(cues: C0_2) {}

    override fun x(videoSize: p_2) {}

    override fun y(position: B0_2) {}

}
