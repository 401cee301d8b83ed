/*
 * Fills the replay screen with the playlist's live channels, applies any pending category filter
 * or the default one, waits briefly for the given job, then restores the last chosen channel and
 * day from replay_cache and selects a channel. An empty channel list stops it early with a
 * message.
 */
package app.ui

import android.view.View
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull

suspend fun loadReplay(
    activity: ReplayActivity,
    playlist: Playlist,
    pendingCategories: Ref.ObjectRef<Set<String>?>,
    scope: Job
) {
    val searchResults = activity.searchResults
    val filtered = activity.filteredChannels
    val allNow = activity.allChannels
    val cr = ChannelRepository(activity)
    val dbChannels = cr.loadLiveChannels(playlist.id)
    allNow.clear()
    allNow.addAll(dbChannels)
    // The overlay is hidden here because the later hide is never reached.
    if (allNow.isEmpty()) {
        activity.hideLoadingOverlay()
        activity.tvNoPrograms.text = activity.getString(R.string.msg_no_channels)
        activity.tvNoPrograms.visibility = View.VISIBLE
        return
    }
    filtered.clear()
    filtered.addAll(allNow)
    val pending = pendingCategories.element
    // Pending categories take priority; otherwise Xtream playlists rebuild categories and reapply
    // the current search text, while others clear the filter.
    if (pending != null) {
        activity.applyCategoryFilter(pending)
    } else {
        if (playlist.type == PlaylistType.XTREAM) {
            activity.updateCategories()
            activity.filterChannels(activity.etSearch.text.toString())
        } else {
            activity.applyCategoryFilter(null)
        }
    }
    activity.channelsLoaded = true
    activity.updateChannelCount()
    // wait at most 2 s for the job before restoring the last selection
    withTimeoutOrNull(2000L) { scope.join() }
    activity.hideLoadingOverlay()
    val epgDays = activity.dayItems
    val prefs = activity.getSharedPreferences("replay_cache", 0)
    val lastId = prefs.getString("last_channel_id", null)
    if (lastId != null) {
        val lastCalMs = prefs.getLong("last_day_ms", 0L)
        // The saved channel is looked up in the filtered list, so a channel hidden by the filter
        // is not restored.
        val ch = filtered.find { it.id == lastId }
        if (ch != null) {
            activity.selectedChannel = ch
            activity.selectedDay = epgDays.find { day -> day.calMs == lastCalMs }
                ?: epgDays.find { it.isToday }
                ?: activity.selectedDay
        }
    }
    // Setting isPaused first means a later call skips this step; the restored channel wins over
    // the first search result.
    if (!activity.isPaused && searchResults.isNotEmpty()) {
        activity.isPaused = true
        activity.selectChannel(
            activity.selectedChannel ?: searchResults.first(),
            true
        )
    }
}
