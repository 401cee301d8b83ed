/*
 * Copies each playlist's cached data from files in the app's files directory into
 * ChannelRepository, along with category maps and older favorites. runIfNeeded works on the IO
 * dispatcher and returns early once a SharedPreferences flag is set. Otherwise it goes through
 * every playlist from PlaylistManager. Each content kind is imported only when the repository
 * reports none stored for that playlist, so a rerun after a crash skips kinds that were already
 * saved. The flag is written only after the loop ends, so an exception midway leaves it unset and
 * the next call starts again.
 */
package com.teltevo.player.db.migration

import android.content.Context
import android.util.Log
import data.PlaylistManager
import app.ui.ChannelStorage
import app.ui.FavoritesStore as FavoritesManager
import app.ui.XtreamVodItem as Item
import app.ui.ItemListTypeToken
import app.ui.Channel as LiveChannel
import app.ui.ChannelListTypeToken as LiveChannelListTypeToken
import app.ui.Channel as SeriesChannel
import app.ui.ChannelListTypeTokenC as SeriesChannelListTypeToken
import app.ui.XtreamSeries as SeriesItem
import app.ui.SeriesListTypeToken as SeriesItemListTypeToken
import app.ui.StringMapTypeToken
import app.ui.Channel as VodChannel
import app.ui.ChannelListTypeTokenB as VodChannelListTypeToken
import com.teltevo.player.db.repo.ChannelRepository
import java.io.File
import java.io.StringReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * يحوّل بيانات الكاش من GZIP files إلى Room Database مرة واحدة عند أول تطبيق للـ update.
 * يُشغَّل مرة واحدة فقط (يحفظ علامة في SharedPreferences).
 */
object DatabaseMigration {

    private const val TAG = "DBMigration"
    private const val PREF_NAME = "db_migration_prefs"
    /**
     * Boolean flag shared by markDone and isMigrationDone; changing this string makes existing
     * installs see the migration as not done and run it again.
     */
    private const val KEY_DONE_VERSION = "migration_done_v1"

    /**
     * يتحقق إذا اكتمل الـ migration، وإلا يشغّله الآن.
     */
    suspend fun runIfNeeded(context: Context) = withContext(Dispatchers.IO) {
        if (isMigrationDone(context)) {
            Log.d(TAG, "Already done, skipping")
            return@withContext
        }

        Log.d(TAG, "Starting one-time migration: GZIP files → Room DB")

        // One repository instance serves every playlist and every content kind in this run.
        val repo     = ChannelRepository(context)
        val playlists = PlaylistManager(context).getPlaylists()

        for (playlist in playlists) {
            val pid = playlist.id
            Log.d(TAG, "Migrating: ${playlist.name} ($pid)")

            // ── Live channels ────────────────────────────────────────────
            if (!repo.hasLiveChannels(pid)) {
                // The name is built from the playlist id; for id "p1" it is "channels_p1.json.gz".
                val file = File(context.filesDir, "channels_${pid}${".json.gz"}")
                val type = LiveChannelListTypeToken().type
                val items: MutableList<LiveChannel> = ChannelStorage.readList(file, type)
                // Only a non-empty list is saved, so an empty read stores nothing and leaves
                // hasLiveChannels false for this playlist.
                if (items.isNotEmpty()) {
                    repo.saveLiveChannels(pid, items)
                    Log.d(TAG, "  live: ${items.size}")
                }
            }

            // ── VOD channels ─────────────────────────────────────────────
            if (!repo.hasVodChannels(pid)) {
                val file = File(context.filesDir, "vod_channels_${pid}${".json.gz"}")
                val type = VodChannelListTypeToken().type
                val items: MutableList<VodChannel> = ChannelStorage.readList(file, type)
                if (items.isNotEmpty()) {
                    repo.saveVodChannels(pid, items)
                    Log.d(TAG, "  vod: ${items.size}")
                }
            }

            // ── Series channels ──────────────────────────────────────────
            if (!repo.hasSeriesChannels(pid)) {
                val file = File(context.filesDir, "series_channels_${pid}${".json.gz"}")
                val type = SeriesChannelListTypeToken().type
                val items: MutableList<SeriesChannel> = ChannelStorage.readList(file, type)
                if (items.isNotEmpty()) {
                    repo.saveSeriesChannels(pid, items)
                    Log.d(TAG, "  series channels: ${items.size}")
                }
            }

            // ── Xtream movies ─────────────────────────────────────────────
            if (!repo.hasMovies(pid)) {
                val file = File(context.filesDir, "movies_${pid}${".json.gz"}")
                val type = ItemListTypeToken().type
                val items: MutableList<Item> = ChannelStorage.readList(file, type)
                if (items.isNotEmpty()) {
                    repo.saveMovies(pid, items)
                    Log.d(TAG, "  xtream vod: ${items.size}")
                }
            }

            // ── Xtream series ─────────────────────────────────────────────
            if (!repo.hasSeries(pid)) {
                // This prefix differs from the series channels file; for id "p1" this reads
                // "series_p1.json.gz", not "series_channels_p1.json.gz".
                val file = File(context.filesDir, "series_${pid}${".json.gz"}")
                val type = SeriesItemListTypeToken().type
                val items: MutableList<SeriesItem> = ChannelStorage.readList(file, type)
                if (items.isNotEmpty()) {
                    repo.saveSeries(pid, items)
                    Log.d(TAG, "  xtream series: ${items.size}")
                }
            }

            // ── Category maps ─────────────────────────────────────────────
            for (mapType in listOf("movies", "series", "live")) {
                // Runs three times per playlist, once for each of "movies", "series" and "live".
                val file = ChannelStorage.getCatmapFile(context, pid, mapType)
                // The file is read as plain UTF-8 text and parsed with ChannelStorage's shared
                // Gson. Any read or parse exception becomes null, so a broken map is skipped
                // without an error.
                val map: MutableMap<String, Any>? = if (file.exists()) {
                    try {
                        val raw = file.readText(kotlin.text.Charsets.UTF_8)
                        ChannelStorage.gson.fromJson<MutableMap<String, Any>>(
                            StringReader(raw),
                            StringMapTypeToken().type
                        )
                    } catch (_: Exception) { null }
                } else null

                if (!map.isNullOrEmpty()) {
                    // Values are flattened with toString before saving, because the repository
                    // takes String values while the parsed map holds Any.
                    repo.saveCategoryMap(pid, mapType, map.mapValues { it.value.toString() })
                }
            }

            // ── Favorites (من FavoritesManager القديم) ───────────────────
            migrateFavorites(context, pid, repo)
        }

        // Set even when some playlists had no cache files, so those playlists are not tried again
        // on a later launch.
        markDone(context)
        Log.d(TAG, "Migration complete: ${playlists.size} playlists migrated")
    }

    private fun markDone(context: Context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_DONE_VERSION, true).apply()
    }

    private suspend fun migrateFavorites(
        context: Context,
        playlistId: String,
        repo: ChannelRepository,
    ) {
        // The older favorites calls take no playlist id, so the same favorite set is written to
        // every playlist on each pass of the loop.
        val oldFav = FavoritesManager(context)

        // Live channels
        oldFav.getFavoriteChannelIds().forEach { id ->
            repo.setChannelFavorite(playlistId, id, true)
        }

        // VOD movies (keys فقط — لا نستعيد المحتوى الكامل المؤقت)
        oldFav.getFavoriteMovieIds().forEach { id ->
            val intId = id.toIntOrNull() ?: return@forEach
            // Movie ids are stored as Int; "42" becomes 42, and a non-numeric id such as "abc" is
            // skipped.
            repo.setMovieFavorite(playlistId, intId, true)
        }

        // المسلسلات — تُستعاد من SharedPreferences القديمة
        val seriesPrefs = context.getSharedPreferences("series_favorites_v2", Context.MODE_PRIVATE)
        // Series favorites are read straight from the "series_favorites_v2" preferences under
        // "fav_ids". As with movies, ids that do not parse as Int are dropped.
        seriesPrefs.getStringSet("fav_ids", emptySet())?.forEach { sid ->
            val intId = sid.toIntOrNull() ?: return@forEach
            repo.setSeriesFavorite(playlistId, intId, true)
        }
    }

    /**
     * Public, so callers can check the flag without starting a coroutine; it reads the same file
     * and key that markDone writes.
     */
    fun isMigrationDone(context: Context): Boolean =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_DONE_VERSION, false)
}
