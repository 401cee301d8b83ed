/*
 * Reads the "channels" category index for the activity's current playlist from the database's
 * category DAO.
 */
package app.ui

import com.teltevo.player.BouquetActivity
import com.teltevo.player.db.AppDatabase
import com.teltevo.player.db.entity.CategoryIndexEntity

suspend fun loadCategoryIndex(database: AppDatabase, activity: BouquetActivity): List<CategoryIndexEntity> {
    val dao = database.categoryDao()
    val playlistId = activity.playlistId
    return dao.getIndex(playlistId, "channels")
}
