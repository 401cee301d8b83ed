package app.ui

import com.teltevo.player.BouquetActivity
import com.teltevo.player.db.AppDatabase

/**
 * Returns the "movies" category map of the activity's current playlist.
 */
internal suspend fun movieMapLoader(appDatabase: AppDatabase, activity: BouquetActivity): Map<Int?, String?> {
    return appDatabase.categoryDao().getMap(activity.playlistId, "movies")
}
