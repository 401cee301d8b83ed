/*
 * Keeps favourite channel and movie ids in a private preferences file, each list stored as a JSON
 * array string under its own key. Reads parse the array into a set and fall back to an empty set
 * when nothing is stored or parsing fails. Toggling a channel reads the current set, flips
 * membership and writes the whole array back.
 */
package app.ui

import android.content.Context
import android.util.Log
import org.json.JSONArray

class FavoritesStore(context: Context) {

    val prefs =
        context.getSharedPreferences("favorites", Context.MODE_PRIVATE)

    // Channel favorites
    fun getFavoriteChannelIds(): Set<String> =
        try {
            // A missing key yields null, so the elvis returns an empty set without parsing
            // anything.
            prefs.getString("favorite_channels", null)
                ?.let { json ->
                    JSONArray(json).let { array ->
                        buildSet {
                            for (i in 0 until array.length()) {
                                add(array.getString(i))
                            }
                        }
                    }
                } ?: emptySet()
        } catch (e: Exception) {
            Log.e("FavoritesManager", "getFavoriteChannelIds", e)
            emptySet()
        }

    fun toggleFavoriteChannel(channelId: String) {
        // Because reads go through a set, duplicates in the stored array collapse, and a toggle on
        // an unparsable stored value starts from empty and overwrites it with just this id.
        val favorites = getFavoriteChannelIds().toMutableSet()

        if (favorites.contains(channelId)) {
            favorites.remove(channelId)
        } else {
            favorites.add(channelId)
        }

        try {
            val jsonArray = JSONArray(favorites)
            prefs.edit()
                .putString("favorite_channels", jsonArray.toString())
                .apply()
        } catch (e: Exception) {
            Log.e("FavoritesManager", "saveFavoriteChannelIds", e)
        }
    }

    // Movie favorites
    fun getFavoriteMovieIds(): Set<String> =
        try {
            prefs.getString("favorite_movies", null)
                ?.let { json ->
                    JSONArray(json).let { array ->
                        buildSet {
                            for (i in 0 until array.length()) {
                                add(array.getString(i))
                            }
                        }
                    }
                } ?: emptySet()
        } catch (e: Exception) {
            Log.e("FavoritesManager", "getFavoriteMovieIds", e)
            emptySet()
        }


    /** The movies screen's name for the favourite movie ids. */
    fun getFavoriteIds(): Set<String> = getFavoriteMovieIds()
}
