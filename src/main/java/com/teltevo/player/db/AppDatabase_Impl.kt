package com.teltevo.player.db

import A2.p_2
import B1.d_2
import B1.e_2
import D1.a_2
import D1.b_2
import E1.i
import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.v_2
import androidx.room.w_2
import com.teltevo.player.db.dao.CacheMetaDao
import com.teltevo.player.db.dao.CacheMetaDao_Impl
import com.teltevo.player.db.dao.CategoryDao
import com.teltevo.player.db.dao.CategoryDao_Impl
import com.teltevo.player.db.dao.ChannelDao
import com.teltevo.player.db.dao.ChannelDao_Impl
import com.teltevo.player.db.dao.EpgDao
import com.teltevo.player.db.dao.EpgDao_Impl
import com.teltevo.player.db.dao.XtreamSeriesDao
import com.teltevo.player.db.dao.XtreamSeriesDao_Impl
import com.teltevo.player.db.dao.XtreamVodDao
import com.teltevo.player.db.dao.XtreamVodDao_Impl

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built once, on first access, and then shared. Kotlin's lazy is synchronized by
   * default, so concurrent first calls still get a single instance.
   */
  private val _channelDao: Lazy<ChannelDao> = lazy {
    ChannelDao_Impl(this)
  }

  private val _xtreamVodDao: Lazy<XtreamVodDao> = lazy {
    XtreamVodDao_Impl(this)
  }

  private val _xtreamSeriesDao: Lazy<XtreamSeriesDao> = lazy {
    XtreamSeriesDao_Impl(this)
  }

  private val _categoryDao: Lazy<CategoryDao> = lazy {
    CategoryDao_Impl(this)
  }

  private val _epgDao: Lazy<EpgDao> = lazy {
    EpgDao_Impl(this)
  }

  private val _cacheMetaDao: Lazy<CacheMetaDao> = lazy {
    CacheMetaDao_Impl(this)
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): b_2 {
    val _openCallback: p_2 = p_2(config, object : v_2(1) {
      public override fun createAllTables(db: a_2) {
        // The key is (playlistId, id), so the same id may appear in several playlists but only
        // once within one.
        db.i("CREATE TABLE IF NOT EXISTS `channels` (`playlistId` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `streamUrl` TEXT NOT NULL, `cover` TEXT, `groupTitle` TEXT, `tvgId` TEXT, `epgUrl` TEXT, `streamType` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `savedAt` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `id`))")
        db.i("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_streamType` ON `channels` (`playlistId`, `streamType`)")
        db.i("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_groupTitle` ON `channels` (`playlistId`, `groupTitle`)")
        db.i("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_streamType_name` ON `channels` (`playlistId`, `streamType`, `name`)")
        // Unlike the other indexes on this table, this one is not scoped by playlistId, so it
        // spans favourites across all playlists.
        db.i("CREATE INDEX IF NOT EXISTS `index_channels_isFavorite` ON `channels` (`isFavorite`)")
        // The key is (playlistId, streamId), so one streamId can repeat across playlists but not
        // within one.
        db.i("CREATE TABLE IF NOT EXISTS `xtream_vod` (`playlistId` TEXT NOT NULL, `streamId` INTEGER NOT NULL, `num` INTEGER NOT NULL, `name` TEXT NOT NULL, `streamIcon` TEXT, `rating` TEXT, `rating5based` REAL NOT NULL, `added` TEXT, `categoryId` TEXT NOT NULL, `containerExtension` TEXT NOT NULL, `customSid` TEXT, `directSource` TEXT, `isFavorite` INTEGER NOT NULL, `cachedRating` REAL NOT NULL, `savedAt` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `streamId`))")
        db.i("CREATE INDEX IF NOT EXISTS `index_xtream_vod_playlistId_categoryId` ON `xtream_vod` (`playlistId`, `categoryId`)")
        db.i("CREATE INDEX IF NOT EXISTS `index_xtream_vod_playlistId_name` ON `xtream_vod` (`playlistId`, `name`)")
        db.i("CREATE INDEX IF NOT EXISTS `index_xtream_vod_playlistId_rating5based` ON `xtream_vod` (`playlistId`, `rating5based`)")
        db.i("CREATE INDEX IF NOT EXISTS `index_xtream_vod_isFavorite` ON `xtream_vod` (`isFavorite`)")
        db.i("CREATE TABLE IF NOT EXISTS `xtream_series` (`playlistId` TEXT NOT NULL, `seriesId` INTEGER NOT NULL, `num` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover` TEXT, `plot` TEXT, `cast` TEXT, `director` TEXT, `genre` TEXT, `releaseDate` TEXT, `lastModified` TEXT, `rating` TEXT, `rating5based` REAL NOT NULL, `backdropPathJson` TEXT, `youtubeTrailer` TEXT, `episodeRunTime` TEXT, `categoryId` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `tmdbPoster` TEXT, `tmdbRating` REAL NOT NULL, `savedAt` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `seriesId`))")
        db.i("CREATE INDEX IF NOT EXISTS `index_xtream_series_playlistId_categoryId` ON `xtream_series` (`playlistId`, `categoryId`)")
        db.i("CREATE INDEX IF NOT EXISTS `index_xtream_series_playlistId_name` ON `xtream_series` (`playlistId`, `name`)")
        db.i("CREATE INDEX IF NOT EXISTS `index_xtream_series_playlistId_rating5based` ON `xtream_series` (`playlistId`, `rating5based`)")
        db.i("CREATE INDEX IF NOT EXISTS `index_xtream_series_isFavorite` ON `xtream_series` (`isFavorite`)")
        // There is one row per category name for each playlist and type. category_map below is
        // keyed by categoryId instead.
        db.i("CREATE TABLE IF NOT EXISTS `category_index` (`playlistId` TEXT NOT NULL, `type` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `count` INTEGER NOT NULL, `savedAt` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `type`, `categoryName`))")
        db.i("CREATE INDEX IF NOT EXISTS `index_category_index_playlistId_type` ON `category_index` (`playlistId`, `type`)")
        db.i("CREATE TABLE IF NOT EXISTS `category_map` (`playlistId` TEXT NOT NULL, `type` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `categoryName` TEXT NOT NULL, PRIMARY KEY(`playlistId`, `type`, `categoryId`))")
        // The key is (channelId, startTime), so a channel holds only one programme per start time.
        // A second row with the same pair conflicts with the first.
        db.i("CREATE TABLE IF NOT EXISTS `epg_programs` (`channelId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `category` TEXT, `lang` TEXT, `iconUrl` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, PRIMARY KEY(`channelId`, `startTime`))")
        db.i("CREATE INDEX IF NOT EXISTS `index_epg_programs_channelId_startTime_endTime` ON `epg_programs` (`channelId`, `startTime`, `endTime`)")
        db.i("CREATE INDEX IF NOT EXISTS `index_epg_programs_startTime` ON `epg_programs` (`startTime`)")
        db.i("CREATE TABLE IF NOT EXISTS `cache_meta` (`playlistId` TEXT NOT NULL, `type` TEXT NOT NULL, `savedAt` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `type`))")
        db.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // id is the primary key and is always 42 here. INSERT OR REPLACE therefore overwrites the
        // same row, and the table holds at most one identity row.
        db.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd288dd4e83bf7b8a48dd169bfbf2dbf8')")
      }

      // Only the seven entity tables are dropped, and room_master_table stays. Callbacks are told
      // only after the drops, and a null callback list skips that step.
      public override fun dropAllTables(db: a_2) {
        db.i("DROP TABLE IF EXISTS `channels`")
        db.i("DROP TABLE IF EXISTS `xtream_vod`")
        db.i("DROP TABLE IF EXISTS `xtream_series`")
        db.i("DROP TABLE IF EXISTS `category_index`")
        db.i("DROP TABLE IF EXISTS `category_map`")
        db.i("DROP TABLE IF EXISTS `epg_programs`")
        db.i("DROP TABLE IF EXISTS `cache_meta`")
        val _callbacks: List<androidx.room.p_2>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: androidx.room.p_2 in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: a_2) {
        val _callbacks: List<androidx.room.p_2>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: androidx.room.p_2 in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: a_2) {
        // The database is stored before the tracker is set up and before callbacks run, so the
        // callbacks already see it assigned.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<androidx.room.p_2>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: androidx.room.p_2 in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: a_2) {
        // Drop leftover FTS content sync triggers before migrating
        val _existingTriggers: List<String> = buildList {
          // Trigger names are collected into a list, and use closes the cursor before any DROP
          // runs, so sqlite_master is not changed while it is still being read. With no triggers
          // the list is empty and nothing is dropped.
          db.J("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
            while (cursor.moveToNext()) {
              add(cursor.getString(0))
            }
          }
        }
        for (triggerName: String in _existingTriggers) {
          // Only triggers with this prefix are dropped; any other trigger in the file survives the
          // migration.
          if (triggerName.startsWith("room_fts_content_sync_")) {
            db.i("DROP TRIGGER IF EXISTS " + triggerName)
          }
        }
      }

      public override fun onPostMigrate(db: a_2) {
      }

      public override fun onValidateSchema(db: a_2): w_2 {
        // The capacity equals the column count (11) and is only a sizing hint; the map still works
        // if it grows past it.
        val _columnsChannels: HashMap<String, B1.a_2> = HashMap(11)
        // Each entry must mirror the CREATE TABLE statement above. The type must match, and the
        // last flag is true exactly where the column is NOT NULL. Key columns carry 1 and 2 in
        // PRIMARY KEY order, and the others carry 0. Changing a column in only one of the two
        // places makes validation fail.
        _columnsChannels.put("playlistId", B1.a_2(1, 1, "playlistId", "TEXT", null, true))
        _columnsChannels.put("id", B1.a_2(2, 1, "id", "TEXT", null, true))
        _columnsChannels.put("name", B1.a_2(0, 1, "name", "TEXT", null, true))
        _columnsChannels.put("streamUrl", B1.a_2(0, 1, "streamUrl", "TEXT", null, true))
        _columnsChannels.put("cover", B1.a_2(0, 1, "cover", "TEXT", null, false))
        _columnsChannels.put("groupTitle", B1.a_2(0, 1, "groupTitle", "TEXT", null, false))
        _columnsChannels.put("tvgId", B1.a_2(0, 1, "tvgId", "TEXT", null, false))
        _columnsChannels.put("epgUrl", B1.a_2(0, 1, "epgUrl", "TEXT", null, false))
        _columnsChannels.put("streamType", B1.a_2(0, 1, "streamType", "TEXT", null, true))
        _columnsChannels.put("isFavorite", B1.a_2(0, 1, "isFavorite", "INTEGER", null, true))
        _columnsChannels.put("savedAt", B1.a_2(0, 1, "savedAt", "INTEGER", null, true))
        val _foreignKeysChannels: HashSet<Nothing> = HashSet(0)
        val _indicesChannels: HashSet<d_2> = HashSet(4)
        _indicesChannels.add(d_2("index_channels_playlistId_streamType", false,
            listOf("playlistId", "streamType"), listOf("ASC", "ASC")))
        _indicesChannels.add(d_2("index_channels_playlistId_groupTitle", false,
            listOf("playlistId", "groupTitle"), listOf("ASC", "ASC")))
        _indicesChannels.add(d_2("index_channels_playlistId_streamType_name", false,
            listOf("playlistId", "streamType", "name"), listOf("ASC", "ASC", "ASC")))
        _indicesChannels.add(d_2("index_channels_isFavorite", false, listOf("isFavorite"),
            listOf("ASC")))
        val _infoChannels: e_2 = e_2("channels", _columnsChannels, _foreignKeysChannels,
            _indicesChannels)
        val _existingChannels: e_2 = e_2.a(db, "channels")
        // Tables are checked in a fixed order, and the first mismatch returns at once. A report
        // therefore names only one table even when several differ. The message gives the entity
        // class with both the expected and the found description.
        if (!_infoChannels.equals(_existingChannels)) {
          return w_2("""
              |channels(com.teltevo.player.db.entity.ChannelEntity).
              | Expected:
              |""".trimMargin() + _infoChannels + """
              |
              | Found:
              |""".trimMargin() + _existingChannels, false)
        }
        val _columnsXtreamVod: HashMap<String, B1.a_2> = HashMap(15)
        _columnsXtreamVod.put("playlistId", B1.a_2(1, 1, "playlistId", "TEXT", null, true))
        _columnsXtreamVod.put("streamId", B1.a_2(2, 1, "streamId", "INTEGER", null, true))
        _columnsXtreamVod.put("num", B1.a_2(0, 1, "num", "INTEGER", null, true))
        _columnsXtreamVod.put("name", B1.a_2(0, 1, "name", "TEXT", null, true))
        _columnsXtreamVod.put("streamIcon", B1.a_2(0, 1, "streamIcon", "TEXT", null, false))
        _columnsXtreamVod.put("rating", B1.a_2(0, 1, "rating", "TEXT", null, false))
        _columnsXtreamVod.put("rating5based", B1.a_2(0, 1, "rating5based", "REAL", null, true))
        _columnsXtreamVod.put("added", B1.a_2(0, 1, "added", "TEXT", null, false))
        _columnsXtreamVod.put("categoryId", B1.a_2(0, 1, "categoryId", "TEXT", null, true))
        _columnsXtreamVod.put("containerExtension",
            B1.a_2(0, 1, "containerExtension", "TEXT", null, true))
        _columnsXtreamVod.put("customSid", B1.a_2(0, 1, "customSid", "TEXT", null, false))
        _columnsXtreamVod.put("directSource", B1.a_2(0, 1, "directSource", "TEXT", null, false))
        _columnsXtreamVod.put("isFavorite", B1.a_2(0, 1, "isFavorite", "INTEGER", null, true))
        _columnsXtreamVod.put("cachedRating", B1.a_2(0, 1, "cachedRating", "REAL", null, true))
        _columnsXtreamVod.put("savedAt", B1.a_2(0, 1, "savedAt", "INTEGER", null, true))
        val _foreignKeysXtreamVod: HashSet<Nothing> = HashSet(0)
        val _indicesXtreamVod: HashSet<d_2> = HashSet(4)
        _indicesXtreamVod.add(d_2("index_xtream_vod_playlistId_categoryId", false,
            listOf("playlistId", "categoryId"), listOf("ASC", "ASC")))
        _indicesXtreamVod.add(d_2("index_xtream_vod_playlistId_name", false,
            listOf("playlistId", "name"), listOf("ASC", "ASC")))
        _indicesXtreamVod.add(d_2("index_xtream_vod_playlistId_rating5based", false,
            listOf("playlistId", "rating5based"), listOf("ASC", "ASC")))
        _indicesXtreamVod.add(d_2("index_xtream_vod_isFavorite", false,
            listOf("isFavorite"), listOf("ASC")))
        val _infoXtreamVod: e_2 = e_2("xtream_vod", _columnsXtreamVod,
            _foreignKeysXtreamVod, _indicesXtreamVod)
        val _existingXtreamVod: e_2 = e_2.a(db, "xtream_vod")
        if (!_infoXtreamVod.equals(_existingXtreamVod)) {
          return w_2("""
              |xtream_vod(com.teltevo.player.db.entity.XtreamVodEntity).
              | Expected:
              |""".trimMargin() + _infoXtreamVod + """
              |
              | Found:
              |""".trimMargin() + _existingXtreamVod, false)
        }
        val _columnsXtreamSeries: HashMap<String, B1.a_2> = HashMap(21)
        _columnsXtreamSeries.put("playlistId", B1.a_2(1, 1, "playlistId", "TEXT", null, true))
        _columnsXtreamSeries.put("seriesId", B1.a_2(2, 1, "seriesId", "INTEGER", null, true))
        _columnsXtreamSeries.put("num", B1.a_2(0, 1, "num", "INTEGER", null, true))
        _columnsXtreamSeries.put("name", B1.a_2(0, 1, "name", "TEXT", null, true))
        _columnsXtreamSeries.put("cover", B1.a_2(0, 1, "cover", "TEXT", null, false))
        _columnsXtreamSeries.put("plot", B1.a_2(0, 1, "plot", "TEXT", null, false))
        _columnsXtreamSeries.put("cast", B1.a_2(0, 1, "cast", "TEXT", null, false))
        _columnsXtreamSeries.put("director", B1.a_2(0, 1, "director", "TEXT", null, false))
        _columnsXtreamSeries.put("genre", B1.a_2(0, 1, "genre", "TEXT", null, false))
        _columnsXtreamSeries.put("releaseDate", B1.a_2(0, 1, "releaseDate", "TEXT", null, false))
        _columnsXtreamSeries.put("lastModified", B1.a_2(0, 1, "lastModified", "TEXT", null, false))
        _columnsXtreamSeries.put("rating", B1.a_2(0, 1, "rating", "TEXT", null, false))
        _columnsXtreamSeries.put("rating5based", B1.a_2(0, 1, "rating5based", "REAL", null, true))
        _columnsXtreamSeries.put("backdropPathJson",
            B1.a_2(0, 1, "backdropPathJson", "TEXT", null, false))
        _columnsXtreamSeries.put("youtubeTrailer", B1.a_2(0, 1, "youtubeTrailer", "TEXT", null,
            false))
        _columnsXtreamSeries.put("episodeRunTime", B1.a_2(0, 1, "episodeRunTime", "TEXT", null,
            false))
        _columnsXtreamSeries.put("categoryId", B1.a_2(0, 1, "categoryId", "TEXT", null, true))
        _columnsXtreamSeries.put("isFavorite", B1.a_2(0, 1, "isFavorite", "INTEGER", null, true))
        _columnsXtreamSeries.put("tmdbPoster", B1.a_2(0, 1, "tmdbPoster", "TEXT", null, false))
        _columnsXtreamSeries.put("tmdbRating", B1.a_2(0, 1, "tmdbRating", "REAL", null, true))
        _columnsXtreamSeries.put("savedAt", B1.a_2(0, 1, "savedAt", "INTEGER", null, true))
        val _foreignKeysXtreamSeries: HashSet<Nothing> = HashSet(0)
        val _indicesXtreamSeries: HashSet<d_2> = HashSet(4)
        _indicesXtreamSeries.add(d_2("index_xtream_series_playlistId_categoryId", false,
            listOf("playlistId", "categoryId"), listOf("ASC", "ASC")))
        _indicesXtreamSeries.add(d_2("index_xtream_series_playlistId_name", false,
            listOf("playlistId", "name"), listOf("ASC", "ASC")))
        _indicesXtreamSeries.add(d_2("index_xtream_series_playlistId_rating5based", false,
            listOf("playlistId", "rating5based"), listOf("ASC", "ASC")))
        _indicesXtreamSeries.add(d_2("index_xtream_series_isFavorite", false,
            listOf("isFavorite"), listOf("ASC")))
        val _infoXtreamSeries: e_2 = e_2("xtream_series", _columnsXtreamSeries,
            _foreignKeysXtreamSeries, _indicesXtreamSeries)
        val _existingXtreamSeries: e_2 = e_2.a(db, "xtream_series")
        if (!_infoXtreamSeries.equals(_existingXtreamSeries)) {
          return w_2("""
              |xtream_series(com.teltevo.player.db.entity.XtreamSeriesEntity).
              | Expected:
              |""".trimMargin() + _infoXtreamSeries + """
              |
              | Found:
              |""".trimMargin() + _existingXtreamSeries, false)
        }
        val _columnsCategoryIndex: HashMap<String, B1.a_2> = HashMap(5)
        _columnsCategoryIndex.put("playlistId", B1.a_2(1, 1, "playlistId", "TEXT", null, true))
        _columnsCategoryIndex.put("type", B1.a_2(2, 1, "type", "TEXT", null, true))
        _columnsCategoryIndex.put("categoryName", B1.a_2(3, 1, "categoryName", "TEXT", null, true))
        _columnsCategoryIndex.put("count", B1.a_2(0, 1, "count", "INTEGER", null, true))
        _columnsCategoryIndex.put("savedAt", B1.a_2(0, 1, "savedAt", "INTEGER", null, true))
        val _foreignKeysCategoryIndex: HashSet<Nothing> = HashSet(0)
        val _indicesCategoryIndex: HashSet<d_2> = HashSet(1)
        _indicesCategoryIndex.add(d_2("index_category_index_playlistId_type", false,
            listOf("playlistId", "type"), listOf("ASC", "ASC")))
        val _infoCategoryIndex: e_2 = e_2("category_index", _columnsCategoryIndex,
            _foreignKeysCategoryIndex, _indicesCategoryIndex)
        val _existingCategoryIndex: e_2 = e_2.a(db, "category_index")
        if (!_infoCategoryIndex.equals(_existingCategoryIndex)) {
          return w_2("""
              |category_index(com.teltevo.player.db.entity.CategoryIndexEntity).
              | Expected:
              |""".trimMargin() + _infoCategoryIndex + """
              |
              | Found:
              |""".trimMargin() + _existingCategoryIndex, false)
        }
        val _columnsCategoryMap: HashMap<String, B1.a_2> = HashMap(4)
        _columnsCategoryMap.put("playlistId", B1.a_2(1, 1, "playlistId", "TEXT", null, true))
        _columnsCategoryMap.put("type", B1.a_2(2, 1, "type", "TEXT", null, true))
        _columnsCategoryMap.put("categoryId", B1.a_2(3, 1, "categoryId", "TEXT", null, true))
        _columnsCategoryMap.put("categoryName", B1.a_2(0, 1, "categoryName", "TEXT", null, true))
        val _foreignKeysCategoryMap: HashSet<Nothing> = HashSet(0)
        // category_map defines no secondary indexes, so the expected index set is empty;
        // cache_meta below is the same.
        val _indicesCategoryMap: HashSet<d_2> = HashSet(0)
        val _infoCategoryMap: e_2 = e_2("category_map", _columnsCategoryMap,
            _foreignKeysCategoryMap, _indicesCategoryMap)
        val _existingCategoryMap: e_2 = e_2.a(db, "category_map")
        if (!_infoCategoryMap.equals(_existingCategoryMap)) {
          return w_2("""
              |category_map(com.teltevo.player.db.entity.CategoryMapEntity).
              | Expected:
              |""".trimMargin() + _infoCategoryMap + """
              |
              | Found:
              |""".trimMargin() + _existingCategoryMap, false)
        }
        val _columnsEpgPrograms: HashMap<String, B1.a_2> = HashMap(8)
        _columnsEpgPrograms.put("channelId", B1.a_2(1, 1, "channelId", "TEXT", null, true))
        _columnsEpgPrograms.put("title", B1.a_2(0, 1, "title", "TEXT", null, true))
        _columnsEpgPrograms.put("description", B1.a_2(0, 1, "description", "TEXT", null, false))
        _columnsEpgPrograms.put("category", B1.a_2(0, 1, "category", "TEXT", null, false))
        _columnsEpgPrograms.put("lang", B1.a_2(0, 1, "lang", "TEXT", null, false))
        _columnsEpgPrograms.put("iconUrl", B1.a_2(0, 1, "iconUrl", "TEXT", null, false))
        // startTime is key column 2 after channelId, matching PRIMARY KEY(channelId, startTime).
        _columnsEpgPrograms.put("startTime", B1.a_2(2, 1, "startTime", "INTEGER", null, true))
        _columnsEpgPrograms.put("endTime", B1.a_2(0, 1, "endTime", "INTEGER", null, true))
        val _foreignKeysEpgPrograms: HashSet<Nothing> = HashSet(0)
        val _indicesEpgPrograms: HashSet<d_2> = HashSet(2)
        _indicesEpgPrograms.add(d_2("index_epg_programs_channelId_startTime_endTime",
            false, listOf("channelId", "startTime", "endTime"), listOf("ASC", "ASC", "ASC")))
        _indicesEpgPrograms.add(d_2("index_epg_programs_startTime", false,
            listOf("startTime"), listOf("ASC")))
        val _infoEpgPrograms: e_2 = e_2("epg_programs", _columnsEpgPrograms,
            _foreignKeysEpgPrograms, _indicesEpgPrograms)
        val _existingEpgPrograms: e_2 = e_2.a(db, "epg_programs")
        if (!_infoEpgPrograms.equals(_existingEpgPrograms)) {
          return w_2("""
              |epg_programs(com.teltevo.player.db.entity.EpgProgramEntity).
              | Expected:
              |""".trimMargin() + _infoEpgPrograms + """
              |
              | Found:
              |""".trimMargin() + _existingEpgPrograms, false)
        }
        val _columnsCacheMeta: HashMap<String, B1.a_2> = HashMap(4)
        _columnsCacheMeta.put("playlistId", B1.a_2(1, 1, "playlistId", "TEXT", null, true))
        _columnsCacheMeta.put("type", B1.a_2(2, 1, "type", "TEXT", null, true))
        _columnsCacheMeta.put("savedAt", B1.a_2(0, 1, "savedAt", "INTEGER", null, true))
        _columnsCacheMeta.put("count", B1.a_2(0, 1, "count", "INTEGER", null, true))
        val _foreignKeysCacheMeta: HashSet<Nothing> = HashSet(0)
        val _indicesCacheMeta: HashSet<d_2> = HashSet(0)
        val _infoCacheMeta: e_2 = e_2("cache_meta", _columnsCacheMeta,
            _foreignKeysCacheMeta, _indicesCacheMeta)
        val _existingCacheMeta: e_2 = e_2.a(db, "cache_meta")
        if (!_infoCacheMeta.equals(_existingCacheMeta)) {
          return w_2("""
              |cache_meta(com.teltevo.player.db.entity.CacheMetaEntity).
              | Expected:
              |""".trimMargin() + _infoCacheMeta + """
              |
              | Found:
              |""".trimMargin() + _existingCacheMeta, false)
        }
        // This is reached only when all seven tables matched.
        return w_2(null, true)
      }
    })
    val _context: Context = config.context
    return i(_context, "teltevo.db", _openCallback)
  }

  /**
   * This must list the same seven tables as createAllTables, because a table left out here is not
   * watched by the InvalidationTracker. Both maps are empty since createAllTables makes no shadow
   * tables or views.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "channels", "xtream_vod",
        "xtream_series", "category_index", "category_map", "epg_programs", "cache_meta")
  }

  public override fun clearAllTables() {
    // Clearing and vacuuming the whole file is blocking work, so this throws when called on the
    // main thread.
    super.assertNotMainThread()
    val _db: a_2 = (super.getOpenHelper() as i).a()
    try {
      // All seven DELETEs share one transaction. If any of them fails before
      // setTransactionSuccessful, endTransaction rolls them all back and no table is left
      // half-cleared.
      super.beginTransaction()
      // room_master_table is not in this list, so its identity row outlives a clear.
      _db.i("DELETE FROM `channels`")
      _db.i("DELETE FROM `xtream_vod`")
      _db.i("DELETE FROM `xtream_series`")
      _db.i("DELETE FROM `category_index`")
      _db.i("DELETE FROM `category_map`")
      _db.i("DELETE FROM `epg_programs`")
      _db.i("DELETE FROM `cache_meta`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // The cursor is closed at once because only the checkpoint's effect on the write-ahead log
      // is wanted, not its result rows.
      _db.J("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction
      if (!_db.t()) {
        _db.i("VACUUM")
      }
    }
  }

  /**
   * There is one entry per DAO interface, so a new DAO needs its own entry here.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(ChannelDao::class.java, ChannelDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(XtreamVodDao::class.java, XtreamVodDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(XtreamSeriesDao::class.java, XtreamSeriesDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CategoryDao::class.java, CategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EpgDao::class.java, EpgDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CacheMetaDao::class.java, CacheMetaDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so this set is always empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<Any>> {
    val _autoMigrationSpecsSet: HashSet<Class<Any>> = HashSet()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto-migrations are declared, so the list is always empty.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<Any>, Any>): List<Any> {
    val _autoMigrations: ArrayList<Any> = ArrayList()
    return _autoMigrations
  }

  public override fun channelDao(): ChannelDao = _channelDao.value

  public override fun xtreamVodDao(): XtreamVodDao = _xtreamVodDao.value

  public override fun xtreamSeriesDao(): XtreamSeriesDao = _xtreamSeriesDao.value

  public override fun categoryDao(): CategoryDao = _categoryDao.value

  public override fun epgDao(): EpgDao = _epgDao.value

  public override fun cacheMetaDao(): CacheMetaDao = _cacheMetaDao.value
}
