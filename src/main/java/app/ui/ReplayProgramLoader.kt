/*
 * Loads one channel's EPG programmes between startTime and endTime on the IO dispatcher. The
 * private extension casts the EpgDayProgramsJob result to a suspend block over a CoroutineScope
 * and invokes it with the withContext scope. The class keeps the arguments so the load can run
 * later through run().
 */
package app.ui

import app.ui.Channel as ChannelItem
import com.teltevo.player.ReplayActivity
import kotlinx.coroutines.CoroutineScope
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
            (app.ui.EpgDayProgramsJob(
                    mgr,
                    playlist,
                    channel,
                    startTime,
                    endTime,
                    null
            ) as suspend CoroutineScope.() -> List<EPGProgram>)(this)
        }
    }

/** What ReplayProgramsLoader runs: one channel's programmes between two times (the loader above). */
class ReplayProgramLoader(
    private val activity: ReplayActivity,
    private val channel: ChannelItem,
    private val playlist: Playlist,
    private val startTime: Long,
    private val endTime: Long
) {
    /**
     * Each call starts a fresh load, and no result is cached.
     */
    suspend fun run(): List<EPGProgram> = activity.ReplayProgramLoader(channel, playlist, startTime, endTime)
}
