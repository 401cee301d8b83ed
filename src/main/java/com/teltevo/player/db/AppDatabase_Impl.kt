/*
 * Builds, checks and clears the SQLite schema for seven tables and hands out one lazily built DAO
 * object per DAO type. createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite
 * open-helper factory. That delegate creates or drops the tables, removes leftover FTS sync
 * triggers before migrating, and on open stores the database and starts invalidation tracking.
 * onValidateSchema compares the expected columns and indices of each table with what the file
 * actually holds and reports the first mismatch. The seven table names are repeated in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so a schema change has to touch all of them and the identity hash string too.
 */
package com.teltevo.player.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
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

/**
 * Concrete AppDatabase. All seven tables share this one database object and its open helper, and
 * each DAO is built against this instance. Unchecked-cast and deprecation warnings are suppressed
 * for the whole class.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on the first call to its accessor, not when the database object is
   * constructed. Kotlin's default lazy mode is synchronized, so concurrent first callers still
   * share one DAO instance per database.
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

  /**
   * Called by the RoomDatabase base class during setup. The callback built here is the only place
   * where table creation, destructive drops, pre-migration cleanup and schema validation are wired
   * in. The helper this returns is what the base class's openHelper later exposes, for example in
   * clearAllTables.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The 3 passed to the delegate is the schema version that the open helper compares with the
    // version stored in the file to decide between create, upgrade or plain open.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(3) {
      // Runs against an empty or reset database. Every statement uses IF NOT EXISTS, so running it
      // over tables that already exist leaves them unchanged and does not fail.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // The key is the pair (playlistId, id), so the same id can appear once in each playlist,
        // and inserting a repeated pair for one playlist hits the primary-key constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`playlistId` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `streamUrl` TEXT NOT NULL, `cover` TEXT, `groupTitle` TEXT, `tvgId` TEXT, `epgUrl` TEXT, `streamType` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `savedAt` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `id`))")
        // Each index leads with playlistId, so lookups filtered by playlist plus stream type,
        // group title or name can use an index prefix.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_streamType` ON `channels` (`playlistId`, `streamType`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_groupTitle` ON `channels` (`playlistId`, `groupTitle`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_playlistId_streamType_name` ON `channels` (`playlistId`, `streamType`, `name`)")
        // isFavorite is indexed on its own, without playlistId, so favorites can be looked up
        // across all playlists.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_isFavorite` ON `channels` (`isFavorite`)")
        // Keyed by (playlistId, streamId). rating5based and cachedRating are NOT NULL REAL
        // columns, so a row with no rating still has to store a number.
        db.execSQL("CREATE TABLE IF NOT EXISTS `xtream_vod` (`playlistId` TEXT NOT NULL, `streamId` INTEGER NOT NULL, `num` INTEGER NOT NULL, `name` TEXT NOT NULL, `streamIcon` TEXT, `rating` TEXT, `rating5based` REAL NOT NULL, `added` TEXT, `categoryId` TEXT NOT NULL, `containerExtension` TEXT NOT NULL, `customSid` TEXT, `directSource` TEXT, `isFavorite` INTEGER NOT NULL, `cachedRating` REAL NOT NULL, `savedAt` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `streamId`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_xtream_vod_playlistId_categoryId` ON `xtream_vod` (`playlistId`, `categoryId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_xtream_vod_playlistId_name` ON `xtream_vod` (`playlistId`, `name`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_xtream_vod_playlistId_rating5based` ON `xtream_vod` (`playlistId`, `rating5based`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_xtream_vod_isFavorite` ON `xtream_vod` (`isFavorite`)")
        // Widest table, with 21 columns. Only playlistId, seriesId, num, name, rating5based,
        // categoryId, isFavorite, tmdbRating and savedAt are NOT NULL; the other text fields may
        // be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `xtream_series` (`playlistId` TEXT NOT NULL, `seriesId` INTEGER NOT NULL, `num` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover` TEXT, `plot` TEXT, `cast` TEXT, `director` TEXT, `genre` TEXT, `releaseDate` TEXT, `lastModified` TEXT, `rating` TEXT, `rating5based` REAL NOT NULL, `backdropPathJson` TEXT, `youtubeTrailer` TEXT, `episodeRunTime` TEXT, `categoryId` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `tmdbPoster` TEXT, `tmdbRating` REAL NOT NULL, `savedAt` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `seriesId`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_xtream_series_playlistId_categoryId` ON `xtream_series` (`playlistId`, `categoryId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_xtream_series_playlistId_name` ON `xtream_series` (`playlistId`, `name`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_xtream_series_playlistId_rating5based` ON `xtream_series` (`playlistId`, `rating5based`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_xtream_series_isFavorite` ON `xtream_series` (`isFavorite`)")
        // One row per (playlistId, type, categoryName) holding a count and a savedAt stamp. The
        // extra index covers queries by playlist and type without a name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `category_index` (`playlistId` TEXT NOT NULL, `type` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `count` INTEGER NOT NULL, `savedAt` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `type`, `categoryName`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_category_index_playlistId_type` ON `category_index` (`playlistId`, `type`)")
        // Maps a categoryId to a name within a playlist and type. There is no secondary index, so
        // lookups rely on the composite primary key alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS `category_map` (`playlistId` TEXT NOT NULL, `type` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `categoryName` TEXT NOT NULL, PRIMARY KEY(`playlistId`, `type`, `categoryId`))")
        // Keyed by (channelId, startTime), so two programmes on one channel with the same start
        // time collide on the key. endTime is not part of the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `epg_programs` (`channelId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `category` TEXT, `lang` TEXT, `iconUrl` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, PRIMARY KEY(`channelId`, `startTime`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_programs_channelId_startTime_endTime` ON `epg_programs` (`channelId`, `startTime`, `endTime`)")
        // A startTime index on its own serves time-range scans that do not filter by channel.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_epg_programs_startTime` ON `epg_programs` (`startTime`)")
        // One row per (playlistId, type), holding savedAt and count.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache_meta` (`playlistId` TEXT NOT NULL, `type` TEXT NOT NULL, `savedAt` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `type`))")
        // Bookkeeping table for the open helper. It is not listed in the invalidation tracker or
        // cleared by clearAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id together with INSERT OR REPLACE keeps a single row, overwriting any earlier
        // hash. This string must equal the two hash arguments passed to RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd288dd4e83bf7b8a48dd169bfbf2dbf8')")
      }

      // Destructive path. Dropping a table in SQLite also drops its indices, so no separate DROP
      // INDEX is needed. room_master_table is left in place.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `channels`")
        db.execSQL("DROP TABLE IF EXISTS `xtream_vod`")
        db.execSQL("DROP TABLE IF EXISTS `xtream_series`")
        db.execSQL("DROP TABLE IF EXISTS `category_index`")
        db.execSQL("DROP TABLE IF EXISTS `category_map`")
        db.execSQL("DROP TABLE IF EXISTS `epg_programs`")
        db.execSQL("DROP TABLE IF EXISTS `cache_meta`")
        // Registered RoomDatabase callbacks are notified only after all seven drops have run; a
        // null list means no callbacks were registered.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Forwards the create event to registered callbacks without any work of its own; the tables
      // already exist by the time this runs.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      // Order matters here. mDatabase is set first so the invalidation tracker and user callbacks
      // see the opened database.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        // Sets up change tracking on this connection so that writes to the seven tables reach
        // observers created by the invalidation tracker below.
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      // Runs before migrations are applied. Any trigger whose name starts with
      // room_fts_content_sync_ is removed; other triggers are kept.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Drop leftover FTS content sync triggers before migrating
        val _existingTriggers: List<String> = buildList {
          // The trigger names are collected into a list and the cursor is closed by use before any
          // DROP runs, so the schema is not changed while a cursor over sqlite_master is still
          // open.
          db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
            while (cursor.moveToNext()) {
              add(cursor.getString(0))
            }
          }
        }
        for (triggerName: String in _existingTriggers) {
          // Prefix match only. A trigger named room_fts_content_sync_x is dropped, while a trigger
          // named my_trigger is kept.
          if (triggerName.startsWith("room_fts_content_sync_")) {
            db.execSQL("DROP TRIGGER IF EXISTS " + triggerName)
          }
        }
      }

      // Nothing to do after migrating; validation happens in onValidateSchema.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Builds the expected TableInfo for each table in turn, reads the actual one with
      // TableInfo.read, and returns as soon as one table differs. Later tables are not checked in
      // that case, so the message names only the first mismatch. A valid result is returned only
      // if all seven tables match.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // The capacity of 11 matches the 11 columns in the channels CREATE TABLE statement.
        val _columnsChannels: HashMap<String, TableInfo.Column> = HashMap(11)
        // The arguments are name, SQL type, not-null flag, primary-key position and default value.
        // Position 1 and 2 give playlistId and id their order in the composite key, and 0 marks a
        // non-key column.
        _columnsChannels.put("playlistId", TableInfo.Column("playlistId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("id", TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("streamUrl", TableInfo.Column("streamUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("cover", TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("groupTitle", TableInfo.Column("groupTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("tvgId", TableInfo.Column("tvgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("epgUrl", TableInfo.Column("epgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("streamType", TableInfo.Column("streamType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("savedAt", TableInfo.Column("savedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys exist, so an empty set is compared; a foreign key added to the file
        // would make validation fail.
        val _foreignKeysChannels: HashSet<Nothing> = HashSet(0)
        // The unique flag of each index is false, and every column is ASC, matching the plain
        // CREATE INDEX statements above.
        val _indicesChannels: HashSet<TableInfo.Index> = HashSet(4)
        _indicesChannels.add(TableInfo.Index("index_channels_playlistId_streamType", false,
            listOf("playlistId", "streamType"), listOf("ASC", "ASC")))
        _indicesChannels.add(TableInfo.Index("index_channels_playlistId_groupTitle", false,
            listOf("playlistId", "groupTitle"), listOf("ASC", "ASC")))
        _indicesChannels.add(TableInfo.Index("index_channels_playlistId_streamType_name", false,
            listOf("playlistId", "streamType", "name"), listOf("ASC", "ASC", "ASC")))
        _indicesChannels.add(TableInfo.Index("index_channels_isFavorite", false, listOf("isFavorite"),
            listOf("ASC")))
        val _infoChannels: TableInfo = TableInfo("channels", _columnsChannels, _foreignKeysChannels,
            _indicesChannels)
        // Reads the live columns, foreign keys and indices of the channels table from the open
        // database.
        val _existingChannels: TableInfo = TableInfo.read(db, "channels")
        // TableInfo equality covers columns, foreign keys and indices. A renamed index or a
        // changed nullability therefore fails validation even if the column names match.
        if (!_infoChannels.equals(_existingChannels)) {
          // The message names the table and entity class and then prints the expected and found
          // TableInfo one after the other, using trimMargin to strip the | margins.
          return RoomOpenHelper.ValidationResult(false, """
              |channels(com.teltevo.player.db.entity.ChannelEntity).
              | Expected:
              |""".trimMargin() + _infoChannels + """
              |
              | Found:
              |""".trimMargin() + _existingChannels)
        }
        // Same pattern for xtream_vod. There are 15 columns, and streamId at key position 2 pairs
        // with playlistId at position 1.
        val _columnsXtreamVod: HashMap<String, TableInfo.Column> = HashMap(15)
        _columnsXtreamVod.put("playlistId", TableInfo.Column("playlistId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("streamId", TableInfo.Column("streamId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("num", TableInfo.Column("num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("streamIcon", TableInfo.Column("streamIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("rating", TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("rating5based", TableInfo.Column("rating5based", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("added", TableInfo.Column("added", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("containerExtension",
            TableInfo.Column("containerExtension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("customSid", TableInfo.Column("customSid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("directSource", TableInfo.Column("directSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("cachedRating", TableInfo.Column("cachedRating", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamVod.put("savedAt", TableInfo.Column("savedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysXtreamVod: HashSet<Nothing> = HashSet(0)
        val _indicesXtreamVod: HashSet<TableInfo.Index> = HashSet(4)
        _indicesXtreamVod.add(TableInfo.Index("index_xtream_vod_playlistId_categoryId", false,
            listOf("playlistId", "categoryId"), listOf("ASC", "ASC")))
        _indicesXtreamVod.add(TableInfo.Index("index_xtream_vod_playlistId_name", false,
            listOf("playlistId", "name"), listOf("ASC", "ASC")))
        _indicesXtreamVod.add(TableInfo.Index("index_xtream_vod_playlistId_rating5based", false,
            listOf("playlistId", "rating5based"), listOf("ASC", "ASC")))
        _indicesXtreamVod.add(TableInfo.Index("index_xtream_vod_isFavorite", false,
            listOf("isFavorite"), listOf("ASC")))
        val _infoXtreamVod: TableInfo = TableInfo("xtream_vod", _columnsXtreamVod,
            _foreignKeysXtreamVod, _indicesXtreamVod)
        val _existingXtreamVod: TableInfo = TableInfo.read(db, "xtream_vod")
        if (!_infoXtreamVod.equals(_existingXtreamVod)) {
          return RoomOpenHelper.ValidationResult(false, """
              |xtream_vod(com.teltevo.player.db.entity.XtreamVodEntity).
              | Expected:
              |""".trimMargin() + _infoXtreamVod + """
              |
              | Found:
              |""".trimMargin() + _existingXtreamVod)
        }
        // Same pattern for xtream_series. There are 21 columns, keyed by playlistId (position 1)
        // and seriesId (position 2).
        val _columnsXtreamSeries: HashMap<String, TableInfo.Column> = HashMap(21)
        _columnsXtreamSeries.put("playlistId", TableInfo.Column("playlistId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("seriesId", TableInfo.Column("seriesId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("num", TableInfo.Column("num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("cover", TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("plot", TableInfo.Column("plot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("cast", TableInfo.Column("cast", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("director", TableInfo.Column("director", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("genre", TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("releaseDate", TableInfo.Column("releaseDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("lastModified", TableInfo.Column("lastModified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("rating", TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("rating5based", TableInfo.Column("rating5based", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("backdropPathJson",
            TableInfo.Column("backdropPathJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("youtubeTrailer", TableInfo.Column("youtubeTrailer", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("episodeRunTime", TableInfo.Column("episodeRunTime", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("tmdbPoster", TableInfo.Column("tmdbPoster", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("tmdbRating", TableInfo.Column("tmdbRating", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsXtreamSeries.put("savedAt", TableInfo.Column("savedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysXtreamSeries: HashSet<Nothing> = HashSet(0)
        val _indicesXtreamSeries: HashSet<TableInfo.Index> = HashSet(4)
        _indicesXtreamSeries.add(TableInfo.Index("index_xtream_series_playlistId_categoryId", false,
            listOf("playlistId", "categoryId"), listOf("ASC", "ASC")))
        _indicesXtreamSeries.add(TableInfo.Index("index_xtream_series_playlistId_name", false,
            listOf("playlistId", "name"), listOf("ASC", "ASC")))
        _indicesXtreamSeries.add(TableInfo.Index("index_xtream_series_playlistId_rating5based", false,
            listOf("playlistId", "rating5based"), listOf("ASC", "ASC")))
        _indicesXtreamSeries.add(TableInfo.Index("index_xtream_series_isFavorite", false,
            listOf("isFavorite"), listOf("ASC")))
        val _infoXtreamSeries: TableInfo = TableInfo("xtream_series", _columnsXtreamSeries,
            _foreignKeysXtreamSeries, _indicesXtreamSeries)
        val _existingXtreamSeries: TableInfo = TableInfo.read(db, "xtream_series")
        if (!_infoXtreamSeries.equals(_existingXtreamSeries)) {
          return RoomOpenHelper.ValidationResult(false, """
              |xtream_series(com.teltevo.player.db.entity.XtreamSeriesEntity).
              | Expected:
              |""".trimMargin() + _infoXtreamSeries + """
              |
              | Found:
              |""".trimMargin() + _existingXtreamSeries)
        }
        // category_index has a three-part key: playlistId, type and categoryName at positions 1, 2
        // and 3.
        val _columnsCategoryIndex: HashMap<String, TableInfo.Column> = HashMap(5)
        _columnsCategoryIndex.put("playlistId", TableInfo.Column("playlistId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryIndex.put("type", TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryIndex.put("categoryName", TableInfo.Column("categoryName", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryIndex.put("count", TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryIndex.put("savedAt", TableInfo.Column("savedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCategoryIndex: HashSet<Nothing> = HashSet(0)
        val _indicesCategoryIndex: HashSet<TableInfo.Index> = HashSet(1)
        _indicesCategoryIndex.add(TableInfo.Index("index_category_index_playlistId_type", false,
            listOf("playlistId", "type"), listOf("ASC", "ASC")))
        val _infoCategoryIndex: TableInfo = TableInfo("category_index", _columnsCategoryIndex,
            _foreignKeysCategoryIndex, _indicesCategoryIndex)
        val _existingCategoryIndex: TableInfo = TableInfo.read(db, "category_index")
        if (!_infoCategoryIndex.equals(_existingCategoryIndex)) {
          return RoomOpenHelper.ValidationResult(false, """
              |category_index(com.teltevo.player.db.entity.CategoryIndexEntity).
              | Expected:
              |""".trimMargin() + _infoCategoryIndex + """
              |
              | Found:
              |""".trimMargin() + _existingCategoryIndex)
        }
        // category_map has a three-part key, and its index set is empty to match the absence of
        // CREATE INDEX statements.
        val _columnsCategoryMap: HashMap<String, TableInfo.Column> = HashMap(4)
        _columnsCategoryMap.put("playlistId", TableInfo.Column("playlistId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryMap.put("type", TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryMap.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryMap.put("categoryName", TableInfo.Column("categoryName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCategoryMap: HashSet<Nothing> = HashSet(0)
        val _indicesCategoryMap: HashSet<TableInfo.Index> = HashSet(0)
        val _infoCategoryMap: TableInfo = TableInfo("category_map", _columnsCategoryMap,
            _foreignKeysCategoryMap, _indicesCategoryMap)
        val _existingCategoryMap: TableInfo = TableInfo.read(db, "category_map")
        if (!_infoCategoryMap.equals(_existingCategoryMap)) {
          return RoomOpenHelper.ValidationResult(false, """
              |category_map(com.teltevo.player.db.entity.CategoryMapEntity).
              | Expected:
              |""".trimMargin() + _infoCategoryMap + """
              |
              | Found:
              |""".trimMargin() + _existingCategoryMap)
        }
        // epg_programs has eight columns.
        val _columnsEpgPrograms: HashMap<String, TableInfo.Column> = HashMap(8)
        _columnsEpgPrograms.put("channelId", TableInfo.Column("channelId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpgPrograms.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpgPrograms.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpgPrograms.put("category", TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpgPrograms.put("lang", TableInfo.Column("lang", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpgPrograms.put("iconUrl", TableInfo.Column("iconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // startTime is declared seventh but has key position 2, matching PRIMARY KEY(channelId,
        // startTime); the position follows the key order, not the declaration order.
        _columnsEpgPrograms.put("startTime", TableInfo.Column("startTime", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpgPrograms.put("endTime", TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEpgPrograms: HashSet<Nothing> = HashSet(0)
        val _indicesEpgPrograms: HashSet<TableInfo.Index> = HashSet(2)
        _indicesEpgPrograms.add(TableInfo.Index("index_epg_programs_channelId_startTime_endTime",
            false, listOf("channelId", "startTime", "endTime"), listOf("ASC", "ASC", "ASC")))
        _indicesEpgPrograms.add(TableInfo.Index("index_epg_programs_startTime", false,
            listOf("startTime"), listOf("ASC")))
        val _infoEpgPrograms: TableInfo = TableInfo("epg_programs", _columnsEpgPrograms,
            _foreignKeysEpgPrograms, _indicesEpgPrograms)
        val _existingEpgPrograms: TableInfo = TableInfo.read(db, "epg_programs")
        if (!_infoEpgPrograms.equals(_existingEpgPrograms)) {
          return RoomOpenHelper.ValidationResult(false, """
              |epg_programs(com.teltevo.player.db.entity.EpgProgramEntity).
              | Expected:
              |""".trimMargin() + _infoEpgPrograms + """
              |
              | Found:
              |""".trimMargin() + _existingEpgPrograms)
        }
        // cache_meta is checked last, with four columns keyed by playlistId and type and no
        // indices.
        val _columnsCacheMeta: HashMap<String, TableInfo.Column> = HashMap(4)
        _columnsCacheMeta.put("playlistId", TableInfo.Column("playlistId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheMeta.put("type", TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheMeta.put("savedAt", TableInfo.Column("savedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheMeta.put("count", TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCacheMeta: HashSet<Nothing> = HashSet(0)
        val _indicesCacheMeta: HashSet<TableInfo.Index> = HashSet(0)
        val _infoCacheMeta: TableInfo = TableInfo("cache_meta", _columnsCacheMeta,
            _foreignKeysCacheMeta, _indicesCacheMeta)
        val _existingCacheMeta: TableInfo = TableInfo.read(db, "cache_meta")
        if (!_infoCacheMeta.equals(_existingCacheMeta)) {
          return RoomOpenHelper.ValidationResult(false, """
              |cache_meta(com.teltevo.player.db.entity.CacheMetaEntity).
              | Expected:
              |""".trimMargin() + _infoCacheMeta + """
              |
              | Found:
              |""".trimMargin() + _existingCacheMeta)
        }
        // Reached only when every table matched its expected TableInfo.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "d288dd4e83bf7b8a48dd169bfbf2dbf8", "d288dd4e83bf7b8a48dd169bfbf2dbf8")
    // The database file name and the callback come from the configuration. The factory decides
    // which SQLite open helper is used.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build())
  }

  /**
   * Lists the tables whose writes are tracked. There are no shadow tables or views, so both maps
   * are empty. A table missing from this list would not notify its observers when it changes.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "channels", "xtream_vod",
        "xtream_series", "category_index", "category_map", "epg_programs", "cache_meta")
  }

  /**
   * Empties every table in one transaction, keeping the schema, then compacts the file.
   */
  public override fun clearAllTables() {
    // Rejects calls on the main thread before any database work starts.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // All seven deletes happen in a single transaction, so the tables are either all emptied or,
      // if a delete throws, all left as they were.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `channels`")
      _db.execSQL("DELETE FROM `xtream_vod`")
      _db.execSQL("DELETE FROM `xtream_series`")
      _db.execSQL("DELETE FROM `category_index`")
      _db.execSQL("DELETE FROM `category_map`")
      _db.execSQL("DELETE FROM `epg_programs`")
      _db.execSQL("DELETE FROM `cache_meta`")
      // Without this mark, endTransaction rolls the deletes back.
      super.setTransactionSuccessful()
    } finally {
      // Runs even when a delete fails, so the transaction is always closed before the checkpoint
      // and VACUUM.
      super.endTransaction()
      // A full WAL checkpoint writes pending log pages back to the main file before VACUUM, so the
      // compaction covers the deleted data.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing. Each
   * implementation supplies its own list.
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
   * Returns an empty set, so no auto-migration specs are declared for this database.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class contributes no automatic migrations whatever specs are
   * passed in.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: ArrayList<Migration> = ArrayList()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily built DAO, so repeated calls on one database return the same
   * instance.
   */
  public override fun channelDao(): ChannelDao = _channelDao.value

  public override fun xtreamVodDao(): XtreamVodDao = _xtreamVodDao.value

  public override fun xtreamSeriesDao(): XtreamSeriesDao = _xtreamSeriesDao.value

  public override fun categoryDao(): CategoryDao = _categoryDao.value

  public override fun epgDao(): EpgDao = _epgDao.value

  public override fun cacheMetaDao(): CacheMetaDao = _cacheMetaDao.value
}
