/*
 * Reads favourite movie ids and a playlist's view states into Ref holders, so a block run on
 * another dispatcher hands its results back by mutation. The class wraps the extension as a
 * suspend function type so it can be passed as that block.
 */
package app.ui

import com.teltevo.player.MoviesActivity
import kotlin.jvm.internal.Ref

internal fun MoviesActivity.loadFavoritesCoroutine(favoritesRef: Ref.ObjectRef<Set<*>>, viewStateRef: Ref.ObjectRef<List<*>>, category: Playlist) {
    favoritesRef.element = favoritesManager.getFavoriteMovieIds()
    viewStateRef.element = viewStateManager.getViewStates(category.id)
}

/** loadFavoritesCoroutine as the block MovieFilterSortTask runs on Dispatchers.IO. */
class LoadFavoritesCoroutine(
    private val favoritesRef: Ref.ObjectRef<Set<String>>,
    private val activity: MoviesActivity,
    private val viewStateRef: Ref.ObjectRef<List<String>>,
    private val playlist: Playlist,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The casts to star-projected refs are unchecked but cannot fail at runtime, because generic
     * arguments are erased.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = activity.loadFavoritesCoroutine(
        favoritesRef as Ref.ObjectRef<Set<*>>, viewStateRef as Ref.ObjectRef<List<*>>, playlist,
    )
}
