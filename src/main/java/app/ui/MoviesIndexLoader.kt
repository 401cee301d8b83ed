/*
 * Reads from the database's category DAO the index rows stored under "movies" for the activity's
 * current playlist.
 */
package app.ui

import com.teltevo.player.BouquetActivity
import com.teltevo.player.db.AppDatabase
import com.teltevo.player.db.entity.CategoryIndexEntity

class MoviesIndexLoader(
    private val database: AppDatabase,
    private val activity: BouquetActivity
) {
    suspend fun run(): List<CategoryIndexEntity> {
        return database.categoryDao().getIndex(activity.playlistId, "movies")
    }
}
