/*
 * Installs downloaded subtitle cues on the video player. The cues replace the activity's
 * syncOptions, subtitles are flagged as available and enabled, and the subtitles button switches
 * to its active icon and tint. A new sync coroutine is started in the activity's lifecycleScope,
 * and a toast reports the cue count. SubtitleTrackLoader and SubtitleSyncCoroutine only pass
 * through to these functions.
 */
package app.ui

import android.graphics.PorterDuff
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.R
import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.launch

/** Loads parsed subtitle cues into sync options and starts subtitle tracking */
fun loadSubtitleTrack(
    activity: VideoPlayerActivity,
    result: SubtitleFetcher.FetchResult.Success,
    ) {
    val cues = result.cues
    // Clearing before addAll means the new cues replace any earlier track instead of being
    // appended to it.
    activity.syncOptions.clear()
    activity.syncOptions.addAll(cues)
    activity.hasSubtitleOptions = true
    activity.subtitlesEnabled = true
    // INVISIBLE hides the overlay but keeps its layout space.
    activity.tvSubtitleOverlay.visibility = View.INVISIBLE
    activity.btnSubtitles.setImageResource(R.drawable.ic_subtitles_on)
    activity.btnSubtitles.setColorFilter(0xFF00E5FF.toInt(), PorterDuff.Mode.SRC_IN)
    // The previous refresh job is cancelled first so only one sync loop runs. Because it runs in
    // lifecycleScope, the new job ends when the activity is destroyed.
    activity.subtitleRefreshJob?.cancel()
    activity.subtitleRefreshJob = activity.lifecycleScope.launch { SubtitleSyncCoroutine(activity) }
    Toast.makeText(activity, activity.getString(R.string.subtitles_loaded, cues.size), Toast.LENGTH_SHORT).show()
}

/** loadSubtitleTrack for the downloaded cues of SubtitleFetcher. */
class SubtitleTrackLoader(private val activity: VideoPlayerActivity, private val result: SubtitleCuesSuccess) {
    fun load() = loadSubtitleTrack(activity, result)
}

/** The overlay's sync loop (subtitleSyncCoroutine). */
suspend fun kotlinx.coroutines.CoroutineScope.SubtitleSyncCoroutine(activity: VideoPlayerActivity) = subtitleSyncCoroutine(activity)
