/*
 * Reads and writes key-value state in one SharedPreferences file chosen by the constructor:
 * bouquets, series watch state or favourites, or playlist pins. Keys are built by joining an id
 * with a suffix, so readers and writers must use identical patterns. Several methods are only
 * other names for one reader. Writes go through apply(), which commits in the background.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import com.teltevo.player.PlaylistManagerActivity

class PlayerPrefs private constructor(
    val prefs: SharedPreferences
) {
    // Secondary helper constructors
    constructor(context: Context) :
        this(context.getSharedPreferences("bouquet_prefs", Context.MODE_PRIVATE))

    /**
     * A source of 3 selects the watch-state file; any other value selects the favourites file.
     */
    constructor(activity: Context, source: Int) :
        this(
            if (source == 3) activity.getSharedPreferences("series_watch_state", Context.MODE_PRIVATE)
            else activity.getSharedPreferences("series_favorites_v2", Context.MODE_PRIVATE)
        )

    constructor(activity: PlaylistManagerActivity) :
        this(activity.getSharedPreferences("playlist_pins", Context.MODE_PRIVATE))

    fun isEpisodeWatched(episodeId: String): Boolean {
        // The playback ratio counts first. For example, 54000 of 60000 ms is 0.9, which counts as
        // watched. The division is safe because episodeWatchState only returns a state when the
        // duration is above 0. Otherwise the explicit _watched flag decides.
        episodeWatchState(episodeId)?.let { state ->
            if (state.positionMs.toFloat() / state.durationMs >= 0.9f) return true
        }
        return prefs.getBoolean("${episodeId}_watched", false)
    }

    fun episodeWatchState(episodeId: String): WatchPosition? {
        val position = prefs.getLong("${episodeId}_position", -1L)
        val duration = prefs.getLong("${episodeId}_duration", -1L)
        val timestamp = prefs.getLong("${episodeId}_timestamp", 0L)
        // The -1 defaults mark keys that were never saved, so a position of 0 with a positive
        // duration still counts as a stored state.
        return if (position >= 0 && duration > 0) WatchPosition(episodeId, position, duration, timestamp) else null
    }

    fun favoriteIds(): Set<String> = prefs.getStringSet("fav_ids", emptySet()) ?: emptySet()

    fun hiddenBouquets(playlistId: String): Set<String> {
        val prefix = "bouquet_hidden_${playlistId}_"
        // Scans every entry in the file. For example, key bouquet_hidden_p1_Sports set to true for
        // playlist p1 yields "Sports"; false entries are dropped.
        return prefs.all.entries
            .filter { it.key.startsWith(prefix) && it.value == true }
            .map { it.key.removePrefix(prefix) }
            .toSet()
    }

    fun getHiddenCategories(playlistId: String): Set<String> = hiddenBouquets(playlistId)

    fun saveHiddenBouquets(playlistId: String, chips: List<Pair<String, Boolean>>) {
        val editor = prefs.edit()
        // False is written too, so showing a bouquet again overwrites its hidden flag. All the
        // keys are applied in one batch.
        chips.forEach { chip ->
            val key = "bouquet_hidden_${playlistId}_${chip.first}"
            editor.putBoolean(key, chip.second)
        }
        editor.apply()
    }

    fun seriesWatchState(seriesId: String): LastWatchedEpisode? {
        // A missing last-episode id means no progress. Season and episode must also have been
        // stored as non-negative numbers.
        val episodeId = prefs.getString("${seriesId}_last_episode_id", null) ?: return null
        val season = prefs.getInt("${seriesId}_last_season", -1)
        val episode = prefs.getInt("${seriesId}_last_episode", -1)
        val title = prefs.getString("${seriesId}_last_title", "") ?: ""
        val position = prefs.getLong("${seriesId}_last_position", 0L)
        val timestamp = prefs.getLong("${seriesId}_last_timestamp", 0L)
        return if (season >= 0 && episode >= 0) {
            LastWatchedEpisode(seriesId, episodeId, season, episode, title, position, timestamp)
        } else null
    }

    /**
     * A playlist counts as locked by the explicit flag or by a stored pin of exactly four
     * characters.
     */
    fun isPlaylistLocked(playlistId: String): Boolean =
        prefs.getBoolean("locked_$playlistId", false) || prefs.getString("pin_$playlistId", null)?.length == 4

    fun setPlaylistPin(playlistId: String, pin: String) {
        // A blank pin removes the key, and any other pin keeps its first four characters, so
        // "12345" is saved as "1234".
        if (pin.isBlank()) prefs.edit().remove("pin_$playlistId").apply()
        else prefs.edit().putString("pin_$playlistId", pin.take(4)).apply()
    }

    // ── Series watch state (series_watch_state): the names its readers use, and its writer ──

    fun getProgress(seriesId: String): LastWatchedEpisode? = seriesWatchState(seriesId)

    fun getFavorites(): Set<String> = favoriteIds()

    fun of(episodeId: String): WatchPosition? = episodeWatchState(episodeId)

    fun isWatched(episodeId: String): Boolean = isEpisodeWatched(episodeId)

    /**
     * Stores where [episode] of [seriesId] stopped, under the keys episodeWatchState and
     * seriesWatchState read: the episode's position, duration and time, and the series' last
     * episode (which Continue Watching and the auto-resume start from).
     */
    fun saveEpisodeProgress(seriesId: String, episode: Episode, positionMs: Long, durationMs: Long) {
        // Both timestamps share this one value, and all nine keys go in a single edit so that the
        // episode and series records match.
        val now = System.currentTimeMillis()
        prefs.edit()
            .putLong("${episode.id}_position", positionMs)
            .putLong("${episode.id}_duration", durationMs)
            .putLong("${episode.id}_timestamp", now)
            .putString("${seriesId}_last_episode_id", episode.id)
            .putInt("${seriesId}_last_season", episode.season)
            .putInt("${seriesId}_last_episode", episode.episodeNumber)
            .putString("${seriesId}_last_title", episode.rawName)
            .putLong("${seriesId}_last_position", positionMs)
            .putLong("${seriesId}_last_timestamp", now)
            .apply()
    }
}
