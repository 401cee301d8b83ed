/*
 * Coroutine body that only calls the activity's fetchTmdbDetails, without using the scope it
 * receives.
 */
package app.ui

import com.teltevo.player.SeriesDetailsActivity
import kotlinx.coroutines.CoroutineScope

internal class SeriesDetailsLoader(private val activity: SeriesDetailsActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.fetchTmdbDetails()
    }
}
