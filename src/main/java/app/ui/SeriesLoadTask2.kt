/*
 * Suspending wrapper that passes the playlist to the activity's fetchSeriesCategories.
 */
package app.ui

import com.teltevo.player.SeriesActivity

internal class SeriesLoadTask(
    private val activity: SeriesActivity,
    private val series: Playlist
) {
    suspend fun load() {
        activity.fetchSeriesCategories(series)
    }
}
