/*
 * Loads the series category index for the activity's current playlist from the category DAO.
 */
package app.ui

import com.teltevo.player.BouquetActivity
import com.teltevo.player.db.AppDatabase

class SeriesIndexLoader(private val database: AppDatabase, private val activity: BouquetActivity) {
    suspend fun load() = database.categoryDao().getIndex(activity.playlistId, "series")
}
