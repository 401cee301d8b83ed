package app.ui

import com.teltevo.player.MoviesActivity
import kotlin.jvm.internal.Ref

/**
 * Results go into Ref holders so the caller can read them after this returns.
 */
internal fun MoviesActivity.loadFavoritesCoroutine(favoritesRef: Ref.ObjectRef<Set<*>>, viewStateRef: Ref.ObjectRef<List<*>>, category: Playlist) {
    favoritesRef.element = favoritesManager.getFavoriteMovieIds()
    viewStateRef.element = viewStateManager.getViewStates(category.id)
}
