/*
 * Looks up the channels of LIVE type for the activity's current playlist.
 */
package app.ui

import com.teltevo.player.BouquetActivity
import com.teltevo.player.db.AppDatabase

class ChannelLoader2(private val database: AppDatabase, private val activity: BouquetActivity) {
    /**
     * playlistId is read on every call, not when the loader is built.
     */
    suspend fun load() =
        database.channelDao().getByType(activity.playlistId, ChannelType.LIVE)
}
