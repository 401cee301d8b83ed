/*
 * Loads the series category map entries for the activity's current playlist from the category DAO.
 */
package app.ui

import com.teltevo.player.BouquetActivity
import com.teltevo.player.db.AppDatabase
import com.teltevo.player.db.entity.CategoryMapEntity

class SeriesMapLoader(private val database: AppDatabase, private val activity: BouquetActivity) {
    suspend fun load(): List<CategoryMapEntity> {
        return database.categoryDao().getMap(activity.playlistId, "series")
    }
}
