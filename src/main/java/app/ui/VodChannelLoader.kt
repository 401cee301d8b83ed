package app.ui

import com.teltevo.player.BouquetActivity
import com.teltevo.player.db.AppDatabase

/** Loads the VOD channels of the activity's playlist. */
internal class VodChannelLoader(
    private val database: AppDatabase,
    private val activity: BouquetActivity,
) {
    /**
     * playlistId is read at call time, so this follows the activity's current playlist.
     */
    suspend fun load() =
        database.channelDao().getByType(activity.playlistId, ChannelType.VOD)
}
