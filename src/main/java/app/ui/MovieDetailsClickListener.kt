/*
 * Handles the movie details buttons: kind 0 toggles the current movie in the stored favorites and
 * refreshes the favorite button, and any other kind starts playback from position 0.
 */
package app.ui

import android.util.Log
import android.view.View
import com.teltevo.player.MovieDetailsActivity
import org.json.JSONArray
import java.util.LinkedHashSet

class MovieDetailsClickListener(
    private val activity: MovieDetailsActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (this.kind) {
            0 -> {
                val activity = this.activity
                val favoritesManager = activity.favoritesManager
                val movie = activity.movie
                val movieId = movie.id
                val favoriteMovieIds = favoritesManager.getFavoriteMovieIds()
                // Toggle the movie in the favorites set
                val linkedSet = LinkedHashSet(favoriteMovieIds)
                // Copying into a LinkedHashSet keeps the stored order, so a removed id drops out
                // and a new id goes to the end; for example, [3, 7] plus 9 gives [3, 7, 9].
                if (linkedSet.contains(movieId)) {
                    linkedSet.remove(movieId)
                } else {
                    linkedSet.add(movieId)
                }
                try {
                    val jSONArray = JSONArray(linkedSet.toList())
                    // The set is written back as a JSON array string under favorite_movies with
                    // apply(), which commits asynchronously.
                    favoritesManager.prefs.edit().putString("favorite_movies", jSONArray.toString()).apply()
                } catch (exc: Exception) {
                    Log.e("FavoritesManager", "saveFavoriteMovieIds", exc)
                }
                // This runs even when saving threw and the error was only logged.
                activity.updateFavoriteButton()
            }
            else -> {
                val activity = this.activity
                activity.startPlayback(0L)
            }
        }
    }
}
