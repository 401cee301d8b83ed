package app.ui

import com.teltevo.player.ReplayActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ── Async loaders ────────────────────────────────────────────────────────────

private suspend fun ReplayActivity.ReplayProgramLoader(
        channel: ChannelItem,
        playlist: Playlist,
        startTime: Long,
        endTime: Long
) = epgManager.let { mgr ->
        withContext(Dispatchers.IO) {
            // The job runs on IO, and its result becomes this function's return value.
            app.ui.EpgDayProgramsJob(
                    playlist,
                    channel,
                    startTime,
                    endTime
            )
        }
    }
