/*
 * Routes Media3 player callbacks to one of two host screens, picked by the integer branch given at
 * construction: branches 0 and 1 cast the host to SeriesDetailsActivity, and any other value casts
 * it to ChannelListActivity. Branch 0 is the primary series listener, and its error handling may
 * build a replacement ExoPlayer that gets a branch-1 listener. Branch 1 repeats the buffering, end
 * and auto-play handling but only reports errors, so a retried player is never retried again.
 * Position, duration, buffering spinners and subtitle lists live on the host activity, which these
 * callbacks read and update.
 */
package app.ui

import android.content.Context
import android.graphics.PorterDuff
import android.util.Log
import android.view.View
import android.widget.Toast
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.upstream.DefaultAllocator
// The names the unused per-branch helpers below declare their parameters with.
import androidx.media3.common.MediaItem as x_2
import androidx.media3.common.MediaMetadata as A_2
import androidx.media3.common.Metadata as C_2
import androidx.media3.common.PlaybackException as F_2
import androidx.media3.common.PlaybackParameters as G_2
import androidx.media3.common.Player.Commands as H_2
import androidx.media3.common.Player.Events as I_2
import androidx.media3.common.Player.PositionInfo as K_2
import androidx.media3.common.TrackSelectionParameters as W_2
import androidx.media3.common.Tracks as Y_2
import androidx.media3.common.VideoSize as b0_2
import androidx.media3.common.text.CueGroup as c_2
import androidx.media3.exoplayer.ExoPlayer as s_2

/**
 * Player listener shared by the series screen (branches 0 and 1) and the channel list screen
 * (any other branch); [branch] selects which host behaviour runs.
 */
class PlaybackEventListener(
    val host: ActivityHolder,
    val branch: Int,
) : Player.Listener {

    /**
     * The when has no else arm, so errors reaching a channel-list listener are ignored. Both
     * spinners are hidden first because an errored player no longer buffers.
     */
    override fun onPlayerError(error: PlaybackException) {
        when (branch) {
            0 -> {
                val host = this.host as SeriesDetailsActivity
                // Codes are compared as raw PlaybackException error codes rather than named
                // constants, so keep the literals in step with Media3's values.
                val code = error.errorCode
                host.playerBuf.visibility = View.GONE
                host.fsBuf.visibility = View.GONE
                Log.e("SeriesDetails", "Playback error: $code")
                // Audio track failures fall back to the previous audio group
                if (code == 4001 || code == 4002 || code == 5001 || code == 5002) {
                    val trackIdx = host.lastAudioGroup
                    if (trackIdx >= 0) {
                        Log.w("SeriesDetails", "Audio track error \u2014 reverting to group $trackIdx")
                        Toast.makeText(host, host.getString(R.string.dub_unavailable), Toast.LENGTH_LONG).show()
                        // Attempt to recover: revert to original group
                        val player = host.player ?: return
                        val episode = host.currentEpisode ?: return
                        // Zero or negative saved positions become 0, and the seek is then skipped
                        // so playback restarts from the beginning.
                        val savedPos = host.lastPositionMs.takeIf { it > 0 } ?: 0L
                        try {
                            player.stop()
                            player.clearMediaItems()
                            player.setMediaItem(MediaItem.fromUri(episode.url))
                            player.prepare()
                            if (savedPos > 0) player.seekTo(savedPos)
                            // Track selection is posted to the view's queue so it runs after this
                            // callback returns, once the new item is set and prepared, and it
                            // reapplies the remembered audio group.
                            host.playerView.post {
                                host.setupSimpleTrackSelection(player, trackIdx)
                            }
                            player.play()
                        } catch (e: Exception) {
                            Log.e("SeriesDetails", "recoverAudioTrack failed: ${e.message}", e)
                        }
                        // Returns even if the rebuild threw, so one audio failure yields at most
                        // one toast (the dub message shown above).
                        return
                    }
                }
                val episode = host.currentEpisode ?: return
                val videoUrl = episode.url
                // 2000, 2001 and 2004 are Media3's unspecified I/O, network connection and bad
                // HTTP status codes; only these lead to rebuilding the player with a different
                // user agent.
                if (code == 2004 || code == 2000 || code == 2001) {
                    val player = host.player
                    // The rebuild happens only when the timeline has exactly one window, the
                    // single episode URL; with zero or several windows the generic toast is shown
                    // instead.
                    if (player != null && player.currentTimeline.windowCount == 1) {
                        Log.d("SeriesDetails", "Retrying with browser UA: $videoUrl")
                        // The old player is released and both polling jobs are cancelled and
                        // nulled before the new player exists, so neither job nor host.player
                        // points at a released instance.
                        player.release()
                        host.player = null
                        host.statsJob?.cancel(); host.statsJob = null
                        host.watchPollJob?.cancel(); host.watchPollJob = null
                        val prefs = host.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                        val bufSizeSetting = prefs.getInt("stream_buffer_size", 1)
                        // The buffer setting maps 0 to 15 s/30 s, 2 to 60 s/120 s, and anything
                        // else (the default 1) to 30 s/60 s, for minimum and maximum buffer.
                        val minBufMs = when (bufSizeSetting) { 0 -> 15_000; 2 -> 60_000; else -> 30_000 }
                        val maxBufMs = when (bufSizeSetting) { 0 -> 30_000; 2 -> 120_000; else -> 60_000 }
                        // Validate the buffer durations before building the load control
                        // (the builder checks the durations against each other)
                        val loadControl = DefaultLoadControl.Builder().setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                            .setBufferDurationsMs(minBufMs, maxBufMs, 2_500, 5_000).build()
                        // setBufferDurationsMs requires the playback and rebuffer thresholds (2.5
                        // s and 5 s) to be at or below the minimum buffer; the smallest minimum
                        // here, 15 s, meets that.
                        val builder = ExoPlayer.Builder(host)
                        builder.setLoadControl(loadControl)
                        // A desktop browser user-agent string is sent in place of the default one
                        // for this retry.
                        val browserUa = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
                        val mediaSourceFactory = DefaultMediaSourceFactory(SeriesDetailsActivity.createRequestConfig(browserUa))
                        builder.setMediaSourceFactory(mediaSourceFactory)
                        val newPlayer = builder.build()
                        // The new player is attached to exactly one of the two views depending on
                        // fullscreen; the other view's player is cleared.
                        host.playerView.player = if (!host.inFullscreen) newPlayer else null
                        host.fsPlayerView.player = if (host.inFullscreen) newPlayer else null
                        // The new player gets a branch-1 listener, whose error handler only shows
                        // a toast, so a failing retry cannot trigger another rebuild.
                        newPlayer.addListener(PlaybackEventListener(host, 1))
                        newPlayer.setMediaItem(MediaItem.fromUri(videoUrl))
                        newPlayer.prepare(); newPlayer.play()
                        // host.player is assigned before the stats and watch polls are started
                        // again, so the polls start with the new instance in place.
                        host.player = newPlayer
                        host.startStatsPoll(); host.startWatchPoll()
                        return
                    }
                }
                // Reached for every code not handled above, and also when recovery was skipped
                // because no audio group was remembered; the code is formatted into the message.
                Toast.makeText(host, host.getString(R.string.page_load_failed, code), Toast.LENGTH_LONG).show()
            }
            // The listener for a rebuilt player only reports the error code and makes no further
            // recovery attempt.
            1 -> {
                val host = this.host as SeriesDetailsActivity
                Toast.makeText(host, host.getString(R.string.playback_error_toast, error.errorCode), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Playback states are compared as raw Media3 values: 1 idle, 2 buffering, 3 ready, 4 ended.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (branch) {
            0 -> {
                val host = this.host as SeriesDetailsActivity
                // Both the inline and fullscreen spinners follow the buffering state, so whichever
                // view is showing stays consistent.
                val isBuffering = playbackState == 2
                host.playerBuf.visibility = if (isBuffering) View.VISIBLE else View.GONE
                host.fsBuf.visibility = if (isBuffering) View.VISIBLE else View.GONE
                if (playbackState == 4) SeriesDetailsActivity.showPlaybackError(host)
                // Auto-play next: when playback ends close to the end of the episode
                if (playbackState == 4 && !host.pipActive) {
                    val dur = host.durationMs
                    // Auto-advance needs a known duration and a last position of at least 95
                    // percent of it; for a 2,400,000 ms episode that is 2,280,000 ms. The step is
                    // skipped in picture-in-picture mode and when the preference is off, and the
                    // preference defaults to on.
                    if (dur > 0 && host.lastPositionMs >= dur * 95 / 100) {
                        val autoPlay = host.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                            .getBoolean("auto_play_next_episode", true)
                        if (autoPlay) host.stepEpisode(+1)
                    }
                }
                // Subtitle detection runs on every transition to ready, so the list must be
                // rebuilt rather than appended to each time.
                if (playbackState == 3) {
                    // Collect the text tracks embedded in the stream
                    val embeddedTracks = host.subtitleTracks
                    val player = host.player
                    if (player != null) {
                        try {
                            // Type 3 is Media3's text track type, so only subtitle groups are
                            // considered.
                            val allGroups = player.currentTracks.groups
                            val textGroups = allGroups.filter { it.mediaTrackGroup.type == 3 }
                            if (textGroups.isNotEmpty()) {
                                // Earlier non-http entries, including embedded ones from a
                                // previous ready state, are dropped before re-adding, so repeated
                                // ready events do not duplicate them; this happens only when text
                                // groups exist.
                                embeddedTracks.removeAll { !it.url.startsWith("http") }
                                val embedded = mutableListOf<SubtitleTrackInfo>()
                                val sess = mutableSetOf<String>()
                                textGroups.forEachIndexed { gi, group ->
                                    for (tIdx in 0 until group.mediaTrackGroup.length) {
                                        val fmt = try { group.mediaTrackGroup.getFormat(tIdx) } catch (e: Exception) { null }
                                        // A track with no language, or whose format could not be
                                        // read, is named by its group, e.g. the first group
                                        // becomes "Track 1".
                                        val lang = fmt?.language.orEmpty().ifBlank { "Track ${gi + 1}" }
                                        val label = fmt?.label?.takeIf { it.isNotBlank() } ?: SeriesDetailsActivity.languageName(lang)
                                        // De-duplication uses the first three upper-cased
                                        // characters of the language, so "Track 1" and "Track 2"
                                        // both map to "TRA" and only the first unnamed track is
                                        // kept across all groups.
                                        val key = lang.uppercase().take(3)
                                        if (key !in sess) {
                                            sess.add(key)
                                            embedded.add(SubtitleTrackInfo(-(gi * 100L + tIdx + 1), lang.lowercase().take(5), label, "embedded://$gi/$tIdx"))
                                            Log.d("SeriesDetails", "Embedded subtitle [$gi/$tIdx]: $label ($key)")
                                        }
                                    }
                                }
                                if (embedded.isNotEmpty()) {
                                    // Embedded tracks are inserted at the front, ahead of the http
                                    // subtitle entries that were kept.
                                    embeddedTracks.addAll(0, embedded)
                                    Log.d("SeriesDetails", "Detected ${embedded.size} embedded subtitle track(s)")
                                    // With no explicit subtitle URL chosen but embedded subtitles
                                    // marked active, text track rendering is switched back on
                                    // while other selection parameters are kept.
                                    if (host.selectedSubtitleUrl == null && host.embeddedSubtitleActive) {
                                        val cur = player.trackSelectionParameters
                                        val paramsBuilder = cur.buildUpon()
                                        paramsBuilder.setTrackTypeDisabled(3, false)
                                        player.trackSelectionParameters = paramsBuilder.build()
                                    }
                                    // The fullscreen subtitle button is tinted to signal that
                                    // embedded tracks were found; it stays untinted when none were
                                    // added.
                                    host.fsBtnSubtitle?.setColorFilter(0xFF00e5ff.toInt(), PorterDuff.Mode.SRC_IN)
                                }
                            }
                        } catch (e: Exception) {
                            Log.w("SeriesDetails", "detectEmbeddedSubtitles: ${e.message}")
                        }
                    }
                    // Re-enable the selected embedded subtitle once the player is ready
                    val active = host.selectedSubtitleUrl
                    // Runs even when detection failed or found nothing, as long as the stored
                    // selection is an embedded URL.
                    if (active?.startsWith("embedded://") == true) {
                        val parts = active.removePrefix("embedded://").split("/")
                        val gi = parts.getOrElse(0) { "0" }.toIntOrNull() ?: 0
                        val ti = parts.getOrElse(1) { "0" }.toIntOrNull() ?: 0
                        host.enableEmbeddedSubtitle(gi, ti)
                    }
                }
            }
            // The rebuilt-player listener repeats the spinner, end-of-playback and auto-play logic
            // but does no subtitle detection on ready.
            1 -> {
                val host = this.host as SeriesDetailsActivity
                val isBuffering = playbackState == 2
                host.playerBuf.visibility = if (isBuffering) View.VISIBLE else View.GONE
                host.fsBuf.visibility = if (isBuffering) View.VISIBLE else View.GONE
                if (playbackState == 4) SeriesDetailsActivity.showPlaybackError(host)
                if (playbackState == 4 && !host.pipActive) {
                    val dur = host.durationMs
                    if (dur > 0 && host.lastPositionMs >= dur * 95 / 100) {
                        val autoPlay = host.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                            .getBoolean("auto_play_next_episode", true)
                        if (autoPlay) host.stepEpisode(+1)
                    }
                }
            }
            else -> {
                // Any branch other than 0 or 1 is treated as the channel list screen.
                val host = this.host as ChannelListActivity
                // Controls are revealed while buffering, ended or idle; reaching ready only hides
                // the no-signal overlays, and the controls are left as they are.
                when (playbackState) {
                    2 -> { host.revealControls() }
                    3 -> {
                        host.hideNoSignalOverlays()
                    }
                    4, 1 -> { host.revealControls() }
                }
            }
        }
    }

    /**
     * The series screen derives its icon from the player state itself, while the channel screen
     * sets the fullscreen icon directly from the flag.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        when (branch) {
            0, 1 -> {
                val host = this.host as SeriesDetailsActivity
                host.updatePlayPauseIcon()
            }
            else -> {
                val host = this.host as ChannelListActivity
                host.fsBtnPlayPause?.setImageResource(
                    if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
                )
                // Playback actually starting also hides the no-signal overlays, covering cases
                // where the ready state did not do so.
                if (isPlaying) host.hideNoSignalOverlays()
            }
        }
    }

    /**
     * Media3 delivers this after each batch of changes, which makes it the point where the series
     * screen samples position and duration.
     */
    override fun onEvents(player: Player, events: Player.Events) {
        when (branch) {
            0, 1 -> {
                val host = this.host as SeriesDetailsActivity
                // Only positive values are stored, so a reset to 0 or an unset (negative) duration
                // keeps the last good value that the auto-play check relies on.
                if (player.currentPosition > 0) host.lastPositionMs = player.currentPosition
                if (player.duration > 0) host.durationMs = player.duration
            }
            else -> {}
        }
    }

    /**
     * These callbacks are overridden with empty bodies, so they have no effect in any branch.
     */
    override fun onMediaMetadataChanged(value: MediaMetadata) {}
    override fun onPlaybackParametersChanged(value: PlaybackParameters) {}
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {}
    override fun onTracksChanged(value: Tracks) {}
    override fun onTrackSelectionParametersChanged(value: TrackSelectionParameters) {}
    override fun onRepeatModeChanged(value: Int) {}
    override fun onPlaybackSuppressionReasonChanged(value: Int) {}
    override fun onAudioSessionIdChanged(value: Int) {}
    override fun onIsLoadingChanged(enabled: Boolean) {}
    override fun onRenderedFirstFrame() {}
    override fun onShuffleModeEnabledChanged(enabled: Boolean) {}
    override fun onCues(cues: List<Cue>) {}
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
    override fun onVolumeChanged(volume: Float) {}
    override fun onSkipSilenceEnabledChanged(enabled: Boolean) {}
    override fun onSurfaceSizeChanged(width: Int, height: Int) {}
    override fun onPlayerErrorChanged(error: PlaybackException?) {}
    override fun onAvailableCommandsChanged(value: Player.Commands) {}
    override fun onMetadata(value: Metadata) {}
    override fun onMediaItemTransition(item: MediaItem?, reason: Int) {}
    override fun onCues(value: CueGroup) {}
    override fun onVideoSizeChanged(value: VideoSize) {}

    private fun ignoreListForSeries(cues: List<*>) {}

    private fun ignoreListForRetry(cues: List<*>) {}

    private fun ignoreListForChannels(cues: List<*>) {}

    private fun ignoreFlagForSeries(enabled: Boolean) {}

    private fun ignoreFlagForRetry(enabled: Boolean) {}

    private fun ignoreFlagForChannels(enabled: Boolean) {}

    private fun ignoreSecondFlagForSeries(enabled: Boolean) {}

    private fun ignoreSecondFlagForRetry(enabled: Boolean) {}

    private fun ignoreSecondFlagForChannels(enabled: Boolean) {}

    private fun ignoreThirdFlagForSeries(enabled: Boolean) {}

    private fun ignoreThirdFlagForRetry(enabled: Boolean) {}

    private fun ignoreThirdFlagForChannels(enabled: Boolean) {}

    private fun ignoreSizeForSeries(width: Int, height: Int) {}

    private fun ignoreSizeForRetry(width: Int, height: Int) {}

    private fun ignoreSizeForChannels(width: Int, height: Int) {}

    private fun ignoreCodeForSeries(value: Int) {}

    private fun ignoreCodeForRetry(value: Int) {}

    private fun ignoreCodeForChannels(value: Int) {}

    private fun ignoreSecondCodeForSeries(value: Int) {}

    private fun ignoreSecondCodeForRetry(value: Int) {}

    private fun ignoreSecondCodeForChannels(value: Int) {}

    private fun ignoreThirdCodeForSeries(value: Int) {}

    private fun ignoreThirdCodeForRetry(value: Int) {}

    private fun ignoreThirdCodeForChannels(value: Int) {}

    private fun ignoreCueGroupForSeries(value: c_2) {}

    private fun ignoreCueGroupForRetry(value: c_2) {}

    private fun ignoreCueGroupForChannels(value: c_2) {}

    private fun ignoreParametersForSeries(value: W_2) {}

    private fun ignoreParametersForRetry(value: W_2) {}

    private fun ignoreParametersForChannels(value: W_2) {}

    private fun ignoreEventsForChannels(player: s_2, events: I_2) {}

    private fun ignoreSnapshotForSeries(value: Y_2) {}

    private fun ignoreSnapshotForRetry(value: Y_2) {}

    private fun ignoreSnapshotForChannels(value: Y_2) {}

    private fun ignoreItemForSeries(item: x_2, reason: Int) {}

    private fun ignoreItemForRetry(item: x_2, reason: Int) {}

    private fun ignoreItemForChannels(item: x_2, reason: Int) {}

    private fun ignoreDimensionsForSeries(value: b0_2) {}

    private fun ignoreDimensionsForRetry(value: b0_2) {}

    private fun ignoreDimensionsForChannels(value: b0_2) {}

    private fun ignoreVolumeForSeries(volume: Float) {}

    private fun ignoreVolumeForRetry(volume: Float) {}

    private fun ignoreVolumeForChannels(volume: Float) {}

    private fun ignoreDetailsForSeries(value: A_2) {}

    private fun ignoreDetailsForRetry(value: A_2) {}

    private fun ignoreDetailsForChannels(value: A_2) {}

    private fun ignoreSummaryForSeries(value: C_2) {}

    private fun ignoreSummaryForRetry(value: C_2) {}

    private fun ignoreSummaryForChannels(value: C_2) {}

    private fun ignoreCodeFlagForSeries(volume: Int, muted: Boolean) {}

    private fun ignoreCodeFlagForRetry(volume: Int, muted: Boolean) {}

    private fun ignoreCodeFlagForChannels(volume: Int, muted: Boolean) {}

    private fun ignoreSecondCodeFlagForSeries(volume: Int, muted: Boolean) {}

    private fun ignoreSecondCodeFlagForRetry(volume: Int, muted: Boolean) {}

    private fun ignoreSecondCodeFlagForChannels(volume: Int, muted: Boolean) {}

    private fun ignoreSettingsForSeries(value: G_2) {}

    private fun ignoreSettingsForRetry(value: G_2) {}

    private fun ignoreSettingsForChannels(value: G_2) {}

    private fun ignoreErrorForChannels(error: F_2) {}

    private fun ignoreErrorChangeForSeries(error: F_2) {}

    private fun ignoreErrorChangeForRetry(error: F_2) {}

    private fun ignoreErrorChangeForChannels(error: F_2) {}

    private fun ignorePositionForSeries(oldPosition: K_2, newPosition: K_2, reason: Int) {}

    private fun ignorePositionForRetry(oldPosition: K_2, newPosition: K_2, reason: Int) {}

    private fun ignorePositionForChannels(oldPosition: K_2, newPosition: K_2, reason: Int) {}

    private fun ignoreOptionsForSeries(value: H_2) {}

    private fun ignoreOptionsForRetry(value: H_2) {}

    private fun ignoreOptionsForChannels(value: H_2) {}

    private fun ignoreFirstFrameForSeries() {}

    private fun ignoreFirstFrameForRetry() {}

    private fun ignoreFirstFrameForChannels() {}
}
