/*
 * Stores and reads a playlist's channels, Xtream movies and series, and their category data in
 * Room, with every row keyed by playlistId. Each save follows one path: delete the playlist's old
 * rows of that kind, convert items with the top-level mappers, and bulk-insert them through a raw
 * multi-row INSERT helper inside a transaction. It then rewrites the category index (name or id →
 * count) and a cache_meta row holding the save time and item count, and for some kinds copies the
 * list into the in-memory PlaylistCache. Load, paging, favorite and count methods read the same
 * tables back and map rows to UI models; count getters prefer cache_meta and fall back to COUNT
 * queries. Every public repository method switches to Dispatchers.IO itself, so callers may use
 * any coroutine context.
 */
package com.teltevo.player.db.repo

import android.content.Context
import android.util.Log
import androidx.room.withTransaction
import app.ui.Channel
import app.ui.ChannelType
import app.ui.CacheManager as PlaylistCache
import app.ui.XtreamSeries
import app.ui.XtreamVodItem
import com.google.gson.Gson
import com.teltevo.player.db.AppDatabase
import com.teltevo.player.db.dao.CacheMetaDao
import com.teltevo.player.db.dao.CategoryDao
import com.teltevo.player.db.dao.ChannelDao
import com.teltevo.player.db.dao.XtreamSeriesDao
import com.teltevo.player.db.dao.XtreamVodDao
import com.teltevo.player.db.entity.CacheMetaEntity
import com.teltevo.player.db.entity.CategoryIndexEntity
import com.teltevo.player.db.entity.CategoryMapEntity
import com.teltevo.player.db.entity.ChannelEntity
import com.teltevo.player.db.entity.XtreamSeriesEntity
import com.teltevo.player.db.entity.XtreamVodEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Extension mappers
public fun ChannelEntity.toChannel() = Channel(id, name, streamUrl, cover, groupTitle, tvgId, epgUrl, streamType)

/**
 * Copies the fields into a row tagged with playlistId, so the same Channel id can appear once per
 * playlist; isFavorite and savedAt, which rawInsertChannels also writes, are not passed here.
 */
public fun Channel.toEntity(playlistId: String) = ChannelEntity(playlistId, id, name, streamUrl, cover, groupTitle, tvgId, epgUrl, streamType)

/**
 * xtream_vod has no stream type column (see the column list in rawInsertVod), so every loaded item
 * comes back with streamType "movie" whatever type it arrived with.
 */
public fun XtreamVodEntity.toXtreamVOD(): XtreamVodItem = XtreamVodItem(
    num = num, name = name, streamType = "movie", streamId = streamId, streamIcon = streamIcon,
    rating = rating, rating5based = rating5based, added = added, categoryId = categoryId,
    containerExtension = containerExtension, customSid = customSid, directSource = directSource
)

/**
 * Passes values by position, with streamId right after playlistId, matching rawInsertVod's column
 * list; isFavorite, cachedRating and savedAt are not passed here.
 */
public fun XtreamVodItem.toEntity(playlistId: String) =
    XtreamVodEntity(playlistId, streamId, num, name, streamIcon, rating, rating5based, added, categoryId, containerExtension, customSid, directSource)

/**
 * The backdrop list is stored as a JSON string, e.g. listOf("a.jpg","b.jpg") becomes
 * ["a.jpg","b.jpg"]; a null list stays null instead of being encoded.
 */
public fun XtreamSeries.toEntity(playlistId: String, gson: Gson) = XtreamSeriesEntity(
    playlistId, seriesId, num, name, cover, plot, cast, director, genre, releaseDate,
    lastModified, rating, rating5based,
    backdropPathJson = backdropPath?.let { gson.toJson(it) },
    youtubeTrailer, episodeRunTime, categoryId
)

public fun XtreamSeriesEntity.toXtreamSeries(gson: Gson): XtreamSeries {
    // Reverses the JSON encoding done in toEntity; a null column gives a null list.
    val backdropList = backdropPathJson?.let {
        // Malformed JSON or a non-array value is caught and gives null, so one bad row does not
        // fail the whole load; a stored JSON null also ends as null.
        try { gson.fromJson<Array<String>>(it, Array<String>::class.java)?.toList() } catch (_: Exception) { null }
    }
    return XtreamSeries(num, name, seriesId, cover, plot, cast, director, genre, releaseDate,
        lastModified, rating, rating5based, backdropList, youtubeTrailer, episodeRunTime, categoryId)
}

/**
 * ChannelRepository — مستودع Room للقنوات وأفلام/مسلسلات Xtream
 * وفهارس التصنيفات وبيانات الـ cache لكل playlist.
 */
class ChannelRepository(context: Context) {

    private val TAG = "ChannelRepo"

    /**
     * One shared database from AppDatabase; the inline accessors below ask it for the DAO on each
     * call instead of holding DAO fields.
     */
    private val db = AppDatabase.getInstance(context)
    private inline fun channelDao() = db.channelDao()
    private inline fun vodDao()     = db.xtreamVodDao()
    private inline fun seriesDao()  = db.xtreamSeriesDao()
    private inline fun catDao()     = db.categoryDao()
    private inline fun metaDao()    = db.cacheMetaDao()

    /**
     * One Gson instance is reused to encode and decode backdrop lists.
     */
    private val gson = Gson()

    // =========================================================================
    // SAVE OPERATIONS
    // =========================================================================

    /**
     * SQLITE_MAX_VARIABLE_NUMBER = 999 في أغلب أجهزة Android.
     * كل صف channel = 11 عمود → batch = 999/11 = 90 صف/استعلام.
     * كل صف vod = 15 عمود → batch = 66.
     * كل صف series = 21 عمود → batch = 47.
     * نستخدم multi-row INSERT بدل @Insert(list).
     */
    private val CHANNEL_COLS  = 11
    /**
     * Integer division gives 90 rows per statement, that is 90 × 11 = 990 bound arguments, which
     * stays under the 999 limit.
     */
    private val CHANNEL_BATCH = 999 / CHANNEL_COLS   // 90

    /**
     * Builds one INSERT OR REPLACE with a (?,…) group per row and sends it every CHANNEL_BATCH
     * rows. Example: 200 entities go out as statements of 90, 90 and 20 rows. OR REPLACE means a
     * row whose key already exists overwrites the old row instead of failing. The helper opens no
     * transaction of its own; callers wrap it in runInTransaction. An empty list runs no
     * statement.
     */
    private fun rawInsertChannels(list: List<ChannelEntity>) {
        val sql = db.openHelper.writableDatabase
        val sb = StringBuilder(2048)
        sb.append("INSERT OR REPLACE INTO channels (playlistId,id,name,streamUrl,cover,groupTitle,tvgId,epgUrl,streamType,isFavorite,savedAt) VALUES ")
        val args = ArrayList<Any?>(CHANNEL_BATCH * CHANNEL_COLS)
        for (e in list) {
            // The comma goes before every group except the first in a statement; args is empty
            // exactly at that first group, including right after a flush.
            if (args.isNotEmpty()) sb.append(',')
            sb.append("(?,?,?,?,?,?,?,?,?,?,?)")
            args.add(e.playlistId); args.add(e.id); args.add(e.name)
            args.add(e.streamUrl); args.add(e.cover); args.add(e.groupTitle)
            // The enum is bound by its name, so the column holds text such as "LIVE".
            args.add(e.tvgId); args.add(e.epgUrl); args.add(e.streamType.name)
            args.add(e.isFavorite); args.add(e.savedAt)
            // Sends the statement once it holds a full batch of 990 arguments.
            if (args.size >= CHANNEL_BATCH * CHANNEL_COLS) {
                sql.execSQL(sb.toString(), args.toTypedArray())
                // Cuts the builder back to the header that ends in "VALUES " (7 characters),
                // dropping the groups already sent so the next batch starts fresh.
                sb.setLength(sb.indexOf("VALUES ") + 7)
                args.clear()
            }
        }
        // Sends the last partial batch; nothing is left to send when the list size is an exact
        // multiple of the batch size.
        if (args.isNotEmpty()) sql.execSQL(sb.toString(), args.toTypedArray())
    }

    private val VOD_COLS  = 15
    /**
     * 999 / 15 = 66 rows, so a full statement binds 990 arguments.
     */
    private val VOD_BATCH = 999 / VOD_COLS  // 66

    /**
     * Uses the same batching scheme as rawInsertChannels; placeholders are positional, so the add
     * calls must follow the 15 header columns one to one.
     */
    private fun rawInsertVod(list: List<XtreamVodEntity>) {
        val sql = db.openHelper.writableDatabase
        val sb = StringBuilder(2048)
        sb.append("INSERT OR REPLACE INTO xtream_vod (playlistId,streamId,num,name,streamIcon,rating,rating5based,added,categoryId,containerExtension,customSid,directSource,isFavorite,cachedRating,savedAt) VALUES ")
        val args = ArrayList<Any?>(VOD_BATCH * VOD_COLS)
        for (e in list) {
            if (args.isNotEmpty()) sb.append(',')
            sb.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
            args.add(e.playlistId); args.add(e.streamId); args.add(e.num)
            args.add(e.name); args.add(e.streamIcon); args.add(e.rating)
            args.add(e.rating5based); args.add(e.added); args.add(e.categoryId)
            args.add(e.containerExtension); args.add(e.customSid); args.add(e.directSource)
            args.add(e.isFavorite); args.add(e.cachedRating); args.add(e.savedAt)
            if (args.size >= VOD_BATCH * VOD_COLS) {
                sql.execSQL(sb.toString(), args.toTypedArray())
                sb.setLength(sb.indexOf("VALUES ") + 7)
                args.clear()
            }
        }
        if (args.isNotEmpty()) sql.execSQL(sb.toString(), args.toTypedArray())
    }

    private val SERIES_COLS  = 21
    /**
     * 999 / 21 = 47 rows, so a full statement binds 987 arguments.
     */
    private val SERIES_BATCH = 999 / SERIES_COLS  // 47

    /**
     * Uses the same scheme for xtream_series; backdropPathJson is already a JSON string at this
     * point, and isFavorite and the TMDB columns are written with whatever values the entity
     * holds.
     */
    private fun rawInsertSeries(list: List<XtreamSeriesEntity>) {
        val sql = db.openHelper.writableDatabase
        val sb = StringBuilder(2048)
        sb.append("INSERT OR REPLACE INTO xtream_series (playlistId,seriesId,num,name,cover,plot,cast,director,genre,releaseDate,lastModified,rating,rating5based,backdropPathJson,youtubeTrailer,episodeRunTime,categoryId,isFavorite,tmdbPoster,tmdbRating,savedAt) VALUES ")
        val args = ArrayList<Any?>(SERIES_BATCH * SERIES_COLS)
        for (e in list) {
            if (args.isNotEmpty()) sb.append(',')
            sb.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
            args.add(e.playlistId); args.add(e.seriesId); args.add(e.num)
            args.add(e.name); args.add(e.cover); args.add(e.plot)
            args.add(e.cast); args.add(e.director); args.add(e.genre)
            args.add(e.releaseDate); args.add(e.lastModified); args.add(e.rating)
            args.add(e.rating5based); args.add(e.backdropPathJson); args.add(e.youtubeTrailer)
            args.add(e.episodeRunTime); args.add(e.categoryId); args.add(e.isFavorite)
            args.add(e.tmdbPoster); args.add(e.tmdbRating); args.add(e.savedAt)
            if (args.size >= SERIES_BATCH * SERIES_COLS) {
                sql.execSQL(sb.toString(), args.toTypedArray())
                sb.setLength(sb.indexOf("VALUES ") + 7)
                args.clear()
            }
        }
        if (args.isNotEmpty()) sql.execSQL(sb.toString(), args.toTypedArray())
    }

    /**
     * حفظ كامل playlist M3U (Channel) في جدول channels.
     * يستبدل الكل 3 mappings (channels/movies/series) بـ index + meta.
     */
    suspend fun saveAllFromM3U(playlistId: String, channels: List<Channel>): Int =
        withContext(Dispatchers.IO) {
            // Removes every channel row of this playlist, whatever its type, so the full list
            // below replaces it.
            channelDao().deletePlaylist(playlistId)

            val entities = channels.map { it.toEntity(playlistId) }
            // rawInsertChannels يقوم بـ multi-row query يدوياً
            db.runInTransaction { rawInsertChannels(entities) }

            // The split by type only feeds the index, the meta and PlaylistCache, because the
            // insert above already took the whole list. Example: 100 channels made of 60 LIVE, 30
            // VOD and 10 SERIES give meta counts of 60, 30 and 10.
            val movies = channels.filter { it.streamType == ChannelType.VOD }
            val series = channels.filter { it.streamType == ChannelType.SERIES }
            val live   = channels.filter { it.streamType == ChannelType.LIVE }
            // Index names come from groupTitle here; a null or blank title is counted under
            // "Uncategorized".
            saveCategoryIndex(playlistId, "channels", live.map { it.groupTitle })
            saveCategoryIndex(playlistId, "movies",   movies.map { it.groupTitle })
            saveCategoryIndex(playlistId, "series",   series.map { it.groupTitle })
            saveMeta(playlistId, "channels", live.size)
            saveMeta(playlistId, "movies",   movies.size)
            saveMeta(playlistId, "series",   series.size)
            // Each typed list goes to a different PlaylistCache call: live to putEpisodes, VOD to
            // putCategories and series to putSeasons.
            PlaylistCache.putEpisodes(playlistId, live)
            PlaylistCache.putCategories(playlistId, movies)
            PlaylistCache.putSeasons(playlistId, series)
            Log.d(TAG, "saveAllFromM3U: ${channels.size} total (live=${live.size} vod=${movies.size} series=${series.size})")
            // Returns the size of the whole input, not just the live part.
            channels.size
        }

    /**
     * حفظ قنوات IPTV المباشرة.
     * @return عدد القنوات المحفوظة
     */
    suspend fun saveLiveChannels(playlistId: String, channels: List<Channel>): Int =
        withContext(Dispatchers.IO) {
            // Deletes only LIVE rows, so this playlist's VOD and SERIES rows stay.
            channelDao().deleteByType(playlistId, ChannelType.LIVE)
            val entities = channels.map { it.toEntity(playlistId) }
            db.runInTransaction { rawInsertChannels(entities) }
            saveCategoryIndex(playlistId, "channels", channels.map { it.groupTitle })
            // Writes the "channels" meta that getChannelCount and isCacheValid read.
            saveMeta(playlistId, "channels", channels.size)
            PlaylistCache.putEpisodes(playlistId, channels)
            Log.d(TAG, "saveLiveChannels: ${channels.size}")
            channels.size
        }

    /** تحميل قنوات IPTV المباشرة من Room. */
    suspend fun loadLiveChannels(playlistId: String): MutableList<Channel> =
        withContext(Dispatchers.IO) {
            // Maps each row back with toChannel, which carries neither the favorite flag nor the
            // save time.
            channelDao().getByType(playlistId, ChannelType.LIVE).map { it.toChannel() }.toMutableList()
        }

    /** عدد قنوات IPTV في Room. */
    suspend fun getChannelCount(playlistId: String): Int =
        withContext(Dispatchers.IO) {
            // Uses the count stored at save time and so avoids a COUNT query; only when no meta
            // row exists does it count the LIVE rows.
            metaDao().get(playlistId, "channels")?.count
                ?: channelDao().countByType(playlistId, ChannelType.LIVE)
        }

    /**
     * حفظ قنوات أفلام VOD.
     */
    suspend fun saveVodChannels(playlistId: String, channels: List<Channel>) {
        withContext(Dispatchers.IO) {
            // Replaces only the VOD rows of the playlist.
            channelDao().deleteByType(playlistId, ChannelType.VOD)
            val entities = channels.map { it.toEntity(playlistId) }
            db.runInTransaction { rawInsertChannels(entities) }
            // Writes the same "movies" index and meta that saveMovies writes, so whichever of the
            // two ran last sets them.
            saveCategoryIndex(playlistId, "movies", channels.map { it.groupTitle })
            saveMeta(playlistId, "movies", channels.size)
        }
    }

    /**
     * حفظ قنوات مسلسلات (episodes).
     */
    suspend fun saveSeriesChannels(playlistId: String, channels: List<Channel>) {
        withContext(Dispatchers.IO) {
            // Replaces only the SERIES rows of the playlist.
            channelDao().deleteByType(playlistId, ChannelType.SERIES)
            val entities = channels.map { it.toEntity(playlistId) }
            db.runInTransaction { rawInsertChannels(entities) }
            // Shares the "series" index and meta with saveSeries; the later save decides them.
            saveCategoryIndex(playlistId, "series", channels.map { it.groupTitle })
            saveMeta(playlistId, "series", channels.size)
        }
    }

    /**
     * حفظ أفلام VOD.
     * @return عدد الأفلام المحفوظة
     */
    suspend fun saveMovies(playlistId: String, movies: List<XtreamVodItem>): Int =
        withContext(Dispatchers.IO) {
            // Drops every xtream_vod row of the playlist, including favorites and cached ratings,
            // because the new entities are rebuilt from XtreamVodItem, which does not carry them.
            vodDao().deletePlaylist(playlistId)
            val entities = movies.map { it.toEntity(playlistId) }
            db.runInTransaction { rawInsertVod(entities) }
            // The movie index is keyed by categoryId rather than a name: ids ["5","5",null] give
            // "5" → 2 and "Uncategorized" → 1; loadCategoryMap holds the id → name pairs.
            saveCategoryIndex(playlistId, "movies", movies.map { it.categoryId })
            saveMeta(playlistId, "movies", movies.size)
            Log.d(TAG, "saveMovies: ${movies.size}")
            movies.size
        }

    /**
     * حفظ مسلسلات.
     * @return عدد المسلسلات المحفوظة
     */
    suspend fun saveSeries(playlistId: String, series: List<XtreamSeries>): Int =
        withContext(Dispatchers.IO) {
            // Deletes all series rows of the playlist, so favorites and values set through
            // updateSeriesTmdb are gone after this save.
            seriesDao().deletePlaylist(playlistId)
            val entities = series.map { it.toEntity(playlistId, gson) }
            db.runInTransaction { rawInsertSeries(entities) }
            saveCategoryIndex(playlistId, "series", series.map { it.categoryId })
            saveMeta(playlistId, "series", series.size)
            Log.d(TAG, "saveSeries: ${series.size}")
            series.size
        }

    /**
     * حفظ category index.
     */
    private suspend fun saveCategoryIndex(
        playlistId: String, type: String, categoryNames: List<String?>
    ) {
        // Replaces null and blank names with "Uncategorized", then counts each name. Example:
        // ["News", "", null, "News"] gives News = 2 and Uncategorized = 2. An empty input gives an
        // empty map, so the old index is deleted and nothing is inserted.
        val grouped = categoryNames
            .map { it?.ifBlank { "Uncategorized" } ?: "Uncategorized" }
            .groupingBy { it }
            .eachCount()
        // The delete and the insert share one Room transaction, so readers see either the old
        // index or the new one, and a failed insert keeps the old rows.
        db.withTransaction {
            catDao().deleteIndex(playlistId, type)
            catDao().insertIndex(grouped.map { (name, count) ->
                CategoryIndexEntity(playlistId, type, name, count)
            })
        }
    }

    private suspend fun saveMeta(playlistId: String, type: String, count: Int) {
        // Stamps the current wall-clock time with the count; isCacheValid and getCacheSavedAt read
        // savedAt, while the count getters and getCacheSize read count.
        metaDao().insert(CacheMetaEntity(playlistId, type, System.currentTimeMillis(), count))
    }

    // =========================================================================
    // LOAD OPERATIONS
    // =========================================================================

    suspend fun loadMovies(playlistId: String): List<XtreamVodItem> =
        withContext(Dispatchers.IO) {
            // Loads the whole playlist in one query; every item comes back with streamType
            // "movie".
            vodDao().getAll(playlistId).map { it.toXtreamVOD() }
        }

    suspend fun loadSeries(playlistId: String): List<XtreamSeries> =
        withContext(Dispatchers.IO) {
            val g = gson
            // Parses each row's backdrop JSON; a bad value only gives a null list for that one
            // series.
            seriesDao().getAll(playlistId).map { it.toXtreamSeries(g) }
        }

    /** @return قنوات VOD لهذا الـ playlist. */
    suspend fun loadVodChannels(playlistId: String): MutableList<Channel> =
        withContext(Dispatchers.IO) {
            channelDao().getByType(playlistId, ChannelType.VOD).map { it.toChannel() }.toMutableList()
        }

    suspend fun loadSeriesChannels(playlistId: String): MutableList<Channel> =
        withContext(Dispatchers.IO) {
            channelDao().getByType(playlistId, ChannelType.SERIES).map { it.toChannel() }.toMutableList()
        }

    // ── Paginated queries ─────────────────────────────────────────────────────

    suspend fun loadMoviesPaged(playlistId: String, limit: Int, offset: Int): List<XtreamVodItem> =
        withContext(Dispatchers.IO) {
            // limit and offset go straight to the DAO; for zero-based page n of size s, pass limit
            // s and offset n × s, e.g. page 2 of 50 is offset 100.
            vodDao().getAllPaged(playlistId, limit, offset).map { it.toXtreamVOD() }
        }

    suspend fun loadMoviesByCategoryPaged(
        playlistId: String, catId: String, limit: Int, offset: Int
    ): List<XtreamVodItem> = withContext(Dispatchers.IO) {
        vodDao().getByCategoryPaged(playlistId, catId, limit, offset).map { it.toXtreamVOD() }
    }

    suspend fun loadSeriesPaged(playlistId: String, limit: Int, offset: Int): List<XtreamSeries> =
        withContext(Dispatchers.IO) {
            val g = gson
            seriesDao().getAllPaged(playlistId, limit, offset).map { it.toXtreamSeries(g) }
        }

    suspend fun loadSeriesByCategoryPaged(
        playlistId: String, catId: String, limit: Int, offset: Int
    ): List<XtreamSeries> = withContext(Dispatchers.IO) {
        val g = gson
        seriesDao().getByCategoryPaged(playlistId, catId, limit, offset).map { it.toXtreamSeries(g) }
    }

    suspend fun loadVodChannelsPaged(
        playlistId: String, limit: Int, offset: Int
    ): MutableList<Channel> = withContext(Dispatchers.IO) {
        // Pages only VOD rows of the channels table, that is M3U movies, not xtream_vod rows.
        channelDao().getByTypePaged(playlistId, ChannelType.VOD, limit, offset)
            .map { it.toChannel() }.toMutableList()
    }

    suspend fun loadVodChannelsByCategoryPaged(
        playlistId: String, cat: String, limit: Int, offset: Int
    ): MutableList<Channel> = withContext(Dispatchers.IO) {
        channelDao().getByTypeAndCategoryPaged(playlistId, ChannelType.VOD, cat, limit, offset)
            .map { it.toChannel() }.toMutableList()
    }

    // ── M3U Episodes ──────────────────────────────────────────────────────────

    suspend fun loadSeriesEpisodes(playlistId: String, seriesKey: String): List<Channel> =
        withContext(Dispatchers.IO) {
            // Loads every SERIES channel of the playlist and filters in memory, so the cost grows
            // with the whole series list.
            val all = loadSeriesChannels(playlistId)
            // A blank key returns everything. Otherwise a case-insensitive exact name match wins,
            // then a substring match, and if both find nothing the full list is returned instead
            // of an empty one. Example: the key "lost" against "Lost S01E01" and "Lost S01E02" has
            // no exact match, so both come from the substring step.
            if (seriesKey.isBlank()) return@withContext all
            // Exact match first, then contains fallback
            all.filter { it.name.equals(seriesKey, ignoreCase = true) }
                .takeIf { it.isNotEmpty() }
                ?: all.filter { it.name.contains(seriesKey, ignoreCase = true) }
                    .ifEmpty { all }
        }

    // ── Category Index ────────────────────────────────────────────────────────

    suspend fun loadCategoryIndex(playlistId: String, type: String): List<Pair<String, Int>> =
        withContext(Dispatchers.IO) {
            // Pairs are (name or id, count) as written by saveCategoryIndex; for Xtream movies and
            // series the first value is a categoryId.
            catDao().getIndex(playlistId, type).map { Pair(it.categoryName, it.count) }
        }

    // ── Favorites ─────────────────────────────────────────────────────────────

    suspend fun setMovieFavorite(playlistId: String, streamId: Int, fav: Boolean) {
        withContext(Dispatchers.IO) { vodDao().setFavorite(playlistId, streamId, fav) }
    }

    suspend fun setSeriesFavorite(playlistId: String, seriesId: Int, fav: Boolean) {
        withContext(Dispatchers.IO) { seriesDao().setFavorite(playlistId, seriesId, fav) }
    }

    suspend fun setChannelFavorite(playlistId: String, channelId: String, fav: Boolean) {
        withContext(Dispatchers.IO) { channelDao().setFavorite(playlistId, channelId, fav) }
    }

    suspend fun getMovieFavoriteIds(playlistId: String): Set<String> =
        withContext(Dispatchers.IO) {
            // Copied into a HashSet so contains checks take constant time.
            vodDao().getFavoriteIds(playlistId).toHashSet()
        }

    suspend fun getSeriesFavoriteIds(playlistId: String): Set<String> =
        withContext(Dispatchers.IO) {
            seriesDao().getFavoriteIds(playlistId).toHashSet()
        }

    suspend fun getChannelFavoriteIds(playlistId: String): Set<String> =
        withContext(Dispatchers.IO) {
            channelDao().getFavoriteIds(playlistId).toHashSet()
        }

    // ── TMDB cache ────────────────────────────────────────────────────────────

    suspend fun updateSeriesTmdb(playlistId: String, seriesId: Int, poster: String, rating: Double) {
        // Stores the TMDB poster and rating on the series row; a later saveSeries deletes and
        // rebuilds the rows, so these must be written again after it.
        withContext(Dispatchers.IO) { seriesDao().updateTmdb(playlistId, seriesId, poster, rating) }
    }

    suspend fun updateMovieRating(playlistId: String, streamId: Int, rating: Float) {
        // The rating is kept on the xtream_vod row, so it does not survive the next saveMovies,
        // which deletes and rebuilds that playlist's rows.
        withContext(Dispatchers.IO) { vodDao().updateRating(playlistId, streamId, rating) }
    }

    // ── Fast count ────────────────────────────────────────────────────────────

    suspend fun getMovieCount(playlistId: String): Int =
        withContext(Dispatchers.IO) { metaDao().get(playlistId, "movies")?.count ?: vodDao().count(playlistId) }

    /**
     * Uses the same meta-first count as getChannelCount; the "series" meta may have been written
     * by saveSeriesChannels, in which case it is the number of M3U series channels, not of
     * xtream_series rows.
     */
    suspend fun getSeriesCount(playlistId: String): Int =
        withContext(Dispatchers.IO) { metaDao().get(playlistId, "series")?.count ?: seriesDao().count(playlistId) }

    // ── Cache management ──────────────────────────────────────────────────────

    suspend fun isCacheValid(playlistId: String, type: String, maxAgeMs: Long = -1L): Boolean =
        withContext(Dispatchers.IO) {
            // No meta row means this type was never saved for the playlist, or was cleared, so the
            // cache counts as invalid.
            val meta = metaDao().get(playlistId, type) ?: return@withContext false
            // -1 turns off the age check; otherwise the age must be strictly below maxAgeMs.
            // Example: saved 10 minutes ago with maxAgeMs 900000 (15 minutes) gives true; at
            // exactly 15 minutes it gives false.
            if (maxAgeMs == -1L) true
            else System.currentTimeMillis() - meta.savedAt < maxAgeMs
        }

    suspend fun getCacheSize(playlistId: String): Long =
        withContext(Dispatchers.IO) {
            // Adds up the item counts of the three meta rows and counts a missing row as 0, e.g.
            // 120 channels, no movies meta and 30 series give 150; the result is a number of
            // items, not bytes.
            listOf("channels", "movies", "series").sumOf { metaDao().get(playlistId, it)?.count?.toLong() ?: 0L }
        }

    suspend fun getCacheSavedAt(playlistId: String, type: String): Long? =
        withContext(Dispatchers.IO) { metaDao().get(playlistId, type)?.savedAt }

    /**
     * Removes one playlist's data from channels, movies, series, both category tables and meta,
     * then drops its in-memory entries.
     */
    suspend fun clearPlaylist(playlistId: String) = withContext(Dispatchers.IO) {
        channelDao().deletePlaylist(playlistId)
        vodDao().deletePlaylist(playlistId)
        seriesDao().deletePlaylist(playlistId)
        catDao().deleteAllIndex(playlistId)
        catDao().deleteAllMap(playlistId)
        metaDao().deletePlaylist(playlistId)
        PlaylistCache.clearPlaylist(playlistId)
        Log.d(TAG, "clearPlaylist $playlistId")
    }

    suspend fun clearAll() {
        withContext(Dispatchers.IO) {
            // Wipes every Room table for all playlists, then clears the whole in-memory cache.
            db.clearAllTables()
            PlaylistCache.clearAll()
        }
    }

    /** إعادة تسمية الـ playlistId في كل الجداول. */
    suspend fun renamePlaylistId(oldId: String, newId: String) = withContext(Dispatchers.IO) {
        // Each UPDATE binds newId to SET and oldId to WHERE, in that order; the six tables are the
        // ones the save paths write.
        db.openHelper.writableDatabase.apply {
            execSQL("UPDATE channels       SET playlistId=? WHERE playlistId=?", arrayOf(newId, oldId))
            execSQL("UPDATE xtream_vod     SET playlistId=? WHERE playlistId=?", arrayOf(newId, oldId))
            execSQL("UPDATE xtream_series  SET playlistId=? WHERE playlistId=?", arrayOf(newId, oldId))
            execSQL("UPDATE category_index SET playlistId=? WHERE playlistId=?", arrayOf(newId, oldId))
            execSQL("UPDATE category_map   SET playlistId=? WHERE playlistId=?", arrayOf(newId, oldId))
            execSQL("UPDATE cache_meta     SET playlistId=? WHERE playlistId=?", arrayOf(newId, oldId))
        }
        Log.d(TAG, "renamePlaylistId $oldId → $newId")
    }

    // hasXxx — هل توجد بيانات من هذا النوع لهذا الـ playlist
    suspend fun hasMovies(playlistId: String): Boolean =
        withContext(Dispatchers.IO) { vodDao().count(playlistId) > 0 }

    /**
     * Like hasMovies, this counts real rows instead of reading cache_meta.
     */
    suspend fun hasSeries(playlistId: String): Boolean =
        withContext(Dispatchers.IO) { seriesDao().count(playlistId) > 0 }

    suspend fun hasLiveChannels(playlistId: String): Boolean =
        withContext(Dispatchers.IO) { channelDao().countByType(playlistId, ChannelType.LIVE) > 0 }

    /**
     * Checks VOD rows in the channels table, which is separate from hasMovies and its xtream_vod
     * rows.
     */
    suspend fun hasVodChannels(playlistId: String): Boolean =
        withContext(Dispatchers.IO) { channelDao().countByType(playlistId, ChannelType.VOD) > 0 }

    suspend fun hasSeriesChannels(playlistId: String): Boolean =
        withContext(Dispatchers.IO) { channelDao().countByType(playlistId, ChannelType.SERIES) > 0 }

    // Category maps
    suspend fun saveCategoryMap(playlistId: String, type: String, map: Map<String, String>) {
        withContext(Dispatchers.IO) {
            // Replaces the whole map for this type: the old pairs are deleted first, then each
            // entry becomes one row, so an empty map leaves it cleared.
            catDao().deleteMap(playlistId, type)
            catDao().insertMap(map.entries.map { (key, value) ->
                CategoryMapEntity(playlistId, type, key, value)
            })
            // Copies the new map into PlaylistCache after the database write.
            PlaylistCache.putCategoryMap(playlistId, type, map)
        }
    }

    suspend fun loadCategoryMap(playlistId: String, type: String): Map<String, String> =
        withContext(Dispatchers.IO) {
            // Builds categoryId → categoryName from Room only, not from PlaylistCache; if two rows
            // share an id, the later one wins.
            catDao().getMap(playlistId, type).associate { it.categoryId to it.categoryName }
        }
}
