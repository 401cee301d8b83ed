/*
 * Persists per-playlist viewing state as Gson JSON strings in SharedPreferences. This covers movie
 * and series view state, watch positions, and view history lists keyed by playlist and content
 * type. Reads fall back to defaults, empty lists or null when a key is missing or its JSON fails
 * to parse. History writes keep the list newest first and capped at 100 entries. The later alias
 * methods forward to the core readers and writers under the names other screens call.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import org.json.JSONArray

class ViewStateStore private constructor(val prefs: SharedPreferences) {
    val gson = Gson()

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    constructor(context: Context) : this(context.getSharedPreferences("view_state", 0))
    /**
     * This constructor opens a differently named file (ViewState, not view_state), so stores built
     * the two ways do not see each other's data.
     */
    constructor(holder: ActivityHolder) : this(holder.getSharedPreferences("ViewState", 0))

    fun getMovieViewState(playlistId: String): MovieViewState {
        // A missing key returns a fresh default, and so does a stored JSON null or a parse error.
        val json = prefs.getString("movie_state_$playlistId", null) ?: return MovieViewState()
        return try {
            gson.fromJson(json, MovieViewState::class.java) ?: MovieViewState()
        } catch (e: Exception) {
            MovieViewState()
        }
    }

    fun getSeriesViewState(playlistId: String): SeriesViewState {
        val json = prefs.getString("series_state_$playlistId", null) ?: return SeriesViewState()
        return try {
            gson.fromJson(json, SeriesViewState::class.java) ?: SeriesViewState()
        } catch (e: Exception) {
            SeriesViewState()
        }
    }

    fun getHistory(playlistId: String, contentType: String?): List<String> {
        return try {
            // A null contentType is still interpolated, which gives a key ending in "_null".
            val json = prefs.getString("view_history_${playlistId}_$contentType", null) ?: return emptyList()
            gson.fromJson(json, Array<ViewHistory>::class.java).map { it.itemId }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun getMovieHistory(playlistId: String): List<String> {
        // This reads the view_history keys that addMovieHistory writes.
        val json = prefs.getString("view_history_${playlistId}_movie", null)
        if (json != null) {
            try {
                return gson.fromJson(json, Array<ViewHistory>::class.java).map { it.itemId }
            } catch (e: Exception) {

            }
        }
        return emptyList()
    }

    fun getWatchPosition(playlistId: String, movieId: String): WatchPosition2? {
        return try {
            val json = prefs.getString("watch_pos_${playlistId}_$movieId", null) ?: return null
            val pos = gson.fromJson(json, WatchPosition2::class.java)
            val pct = pos.percentage
            // Only positions from 5% to 95% inclusive are returned; for example, 3% or 97% yields
            // null.
            if (pct in 5.0f..95.0f) pos else null
        } catch (e: Exception) {
            null
        }
    }

    fun addMovieHistory(playlistId: String, contentType: String, itemId: String) {
        val key = "view_history_${playlistId}_$contentType"
        val list = prefs.getString(key, null)?.let {
            try {
                gson.fromJson(it, Array<ViewHistory>::class.java).toMutableList()
            } catch (e: Exception) {
                mutableListOf<ViewHistory>()
            }
        } ?: mutableListOf()
        list.removeAll(IdFilter(itemId, 1))
        // The new entry goes in at index 0, so the list reads newest first.
        list.add(0, ViewHistory(itemId, System.currentTimeMillis()))
        // With 101 entries after the insert, the oldest one at index 100 is cleared, which leaves
        // 100.
        if (list.size > 100) {
            list.subList(100, list.size).clear()
        }
        // apply() writes to disk asynchronously, while later reads from the same prefs see the new
        // value at once.
        prefs.edit().putString(key, gson.toJson(list)).apply()
    }

    fun removeHistoryItem(playlistId: String, contentType: String?, itemId: String) {
        try {
            val key = "view_history_${playlistId}_$contentType"
            // A missing key returns early without writing, and the list is rewritten only when an
            // entry was actually removed.
            val list = gson.fromJson(prefs.getString(key, null) ?: return, Array<ViewHistory>::class.java).toMutableList()
            if (list.removeAll { it.itemId == itemId }) {
                prefs.edit().putString(key, gson.toJson(list)).apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveWatchPosition(playlistId: String, movieId: String, positionMs: Long, durationMs: Long) {
        // A zero or negative duration gives 0%; 30000 of 120000 ms gives 25%, which
        // getWatchPosition would accept.
        val percentage = if (durationMs > 0) (positionMs.toFloat() / durationMs) * 100 else 0f
        try {
            val position = WatchPosition2(movieId, positionMs, durationMs, percentage, System.currentTimeMillis())
            prefs.edit().putString("watch_pos_${playlistId}_$movieId", gson.toJson(position)).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveMovieCategory(playlistId: String, categoryId: String, lastMovieId: String?) {
        // The current state is read first, so every field other than the category and last movie
        // is kept.
        val state = getMovieViewState(playlistId).apply {
            lastCategory = categoryId
            this.lastMovieId = lastMovieId
        }
        prefs.edit().putString("movie_state_$playlistId", gson.toJson(state)).apply()
    }

    /** SeriesActivity's name for the series view state. */
    fun getState(playlistId: String): SeriesViewState = getSeriesViewState(playlistId)

    /** The recently watched list's ✕ (CategoryLoadAction): drops [itemId] from the history. */
    fun onAddItemToFavorites(playlistId: String, contentType: String, itemId: String) =
        removeHistoryItem(playlistId, contentType, itemId)

    /** The movies screen's names for the movie history ids, newest first (Last Viewed). */
    fun getLastViewedIds(playlistId: String): List<String> = getMovieHistory(playlistId)
    fun getRecentlyViewed(playlistId: String): List<String> = getMovieHistory(playlistId)
    fun getViewStates(playlistId: String): List<String> = getMovieHistory(playlistId)

    /** The movies screen's names for its saved category. */
    fun getViewState(playlistId: String): MovieViewState = getMovieViewState(playlistId)
    /**
     * Alias for saveMovieCategory, which rewrites the whole movie state JSON.
     */
    fun saveViewState(playlistId: String, categoryId: String, lastMovieId: String?) =
        saveMovieCategory(playlistId, categoryId, lastMovieId)
}
