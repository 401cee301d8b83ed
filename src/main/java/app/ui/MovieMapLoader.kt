/*
 * Reads the stored "movies" category map for the activity's current playlist from the database.
 */
package app.ui

import com.teltevo.player.BouquetActivity
import com.teltevo.player.db.AppDatabase
import com.teltevo.player.db.entity.CategoryMapEntity

internal suspend fun movieMapLoader(appDatabase: AppDatabase, activity: BouquetActivity): List<CategoryMapEntity> {
    return appDatabase.categoryDao().getMap(activity.playlistId, "movies")
}
