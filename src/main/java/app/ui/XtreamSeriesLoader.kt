/*
 * Returns what the series DAO's getAll gives for the activity's playlist id.
 */
package app.ui

import com.teltevo.player.BouquetActivity
import com.teltevo.player.db.AppDatabase

class XtreamSeriesLoader(
    private val database: AppDatabase,
    private val activity: BouquetActivity
) {
    suspend fun load() = database.xtreamSeriesDao().getAll(activity.playlistId)
}
