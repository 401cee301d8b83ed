/*
 * Listens to player events for the replay screen. It acts only on playback errors and on changes
 * to the playing state; every other callback is an empty override. On an error it moves the
 * activity's shared replayUrlIndex forward through replayUrls and retries with the next URL on the
 * UI thread. Once no URLs are left, it runs the failure task instead.
 */
package app.ui

import android.util.Log
import android.widget.ImageView
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.MediaItem as MediaItemFactory
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player.Commands as PlayerCommands
import com.google.android.exoplayer2.Player.Listener as PlayerListener
import com.google.android.exoplayer2.Player.PositionInfo
import com.google.android.exoplayer2.Tracks
import app.sort.ReplayRetryTask
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.text.Cue
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity

class ReplayPlayerListener(private val activity: ReplayActivity) : PlayerListener {

    /**
     * The index is stored on the activity, so each later error carries on from the last URL tried
     * rather than starting over. For example, with 3 URLs, errors at index 0 and 1 retry with URLs
     * 1 and 2. An error at index 2 gives nextIndex 3, which is not below 3, so the failure task
     * runs.
     */
    override fun onPlayerError(error: PlaybackException) {
        Log.e("ReplayActivity", "Player error (url[${activity.replayUrlIndex}]): ${error.message}")
        val nextIndex = activity.replayUrlIndex + 1
        if (nextIndex < activity.replayUrls.size) {
            activity.replayUrlIndex = nextIndex
            val nextUrl = activity.replayUrls[nextIndex]
            Log.d("ReplayActivity", "Retrying with url[${activity.replayUrlIndex}]: $nextUrl")
            activity.runOnUiThread(ReplayRetryTask(activity, 15, nextUrl))
        } else {
            Log.e("ReplayActivity", "All catch-up URL formats failed for this server")
            activity.runOnUiThread(ReplayFailureTask(activity, 2))
        }
    }

    /**
     * Swaps the fullscreen play/pause icon to match the player: the pause icon while playing, the
     * play icon otherwise.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // The fullscreen controls may not have been created yet.
        val playPauseButton: ImageView = try {
            activity.fsBtnPlayPause
        } catch (e: UninitializedPropertyAccessException) {
            return
        }
        playPauseButton.setImageResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
    }

    /**
     * The callbacks below are overridden but do nothing, so those events are ignored.
     */
    override fun onMediaMetadataChanged(metadata: MediaMetadata) {}
    override fun onPlaybackStateChanged(state: Int) {}
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
    override fun onPlayerErrorChanged(error: PlaybackException?) {}
    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {}
    override fun onVolumeChanged(volume: Float) {}
    override fun onSkipSilenceEnabledChanged(enabled: Boolean) {}
    override fun onRepeatModeChanged(mode: Int) {}
    override fun onAudioSessionIdChanged(audioSessionId: Int) {}
    override fun onShuffleModeEnabledChanged(enabled: Boolean) {}
    override fun onCues(cues: MutableList<Cue>) {}
    override fun onCues(cueGroup: CueGroup) {}
    override fun onMetadata(metadata: Metadata) {}
    override fun onTracksChanged(tracks: Tracks) {}
    override fun onDeviceInfoChanged(info: DeviceInfo) {}
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}
    override fun onPlaybackSuppressionReasonChanged(reason: Int) {}
    override fun onSurfaceSizeChanged(width: Int, height: Int) {}
    override fun onPositionDiscontinuity(oldPosition: PositionInfo, newPosition: PositionInfo, reason: Int) {}
    override fun onPlaybackParametersChanged(parameters: PlaybackParameters) {}
    override fun onAvailableCommandsChanged(commands: PlayerCommands) {}
    override fun onVideoSizeChanged(size: VideoSize) {}
    override fun onMediaItemTransition(item: MediaItemFactory?, reason: Int) {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    // ExoPlayer 2.19's Player.Listener no longer has this callback, so nothing calls it.
    fun onSeekProcessed() {}
}
