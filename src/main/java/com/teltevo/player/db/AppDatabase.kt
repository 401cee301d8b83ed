/*
 * Declares a Room database of seven entity tables at schema version 3 and hands out one shared
 * instance. getInstance uses double-checked locking on the companion with a volatile field.
 * Concurrent first calls therefore build a single database, and later calls skip the lock.
 */
package com.teltevo.player.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.teltevo.player.db.dao.CacheMetaDao
import com.teltevo.player.db.dao.CategoryDao
import com.teltevo.player.db.dao.ChannelDao
import com.teltevo.player.db.dao.EpgDao
import com.teltevo.player.db.dao.XtreamSeriesDao
import com.teltevo.player.db.dao.XtreamVodDao
import com.teltevo.player.db.entity.CacheMetaEntity
import com.teltevo.player.db.entity.CategoryIndexEntity
import com.teltevo.player.db.entity.CategoryMapEntity
import com.teltevo.player.db.entity.ChannelEntity
import com.teltevo.player.db.entity.EpgProgramEntity
import com.teltevo.player.db.entity.XtreamSeriesEntity
import com.teltevo.player.db.entity.XtreamVodEntity

@Database(
    entities = [
        ChannelEntity::class,
        XtreamVodEntity::class,
        XtreamSeriesEntity::class,
        CategoryIndexEntity::class,
        CategoryMapEntity::class,
        EpgProgramEntity::class,
        CacheMetaEntity::class
    ],
    version = 3,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun categoryDao(): CategoryDao
    abstract fun channelDao(): ChannelDao
    abstract fun epgDao(): EpgDao
    abstract fun xtreamVodDao(): XtreamVodDao
    abstract fun xtreamSeriesDao(): XtreamSeriesDao
    abstract fun cacheMetaDao(): CacheMetaDao

    companion object {
        @Volatile private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Built on the application context so the singleton holds no activity. Databases
                // at version 1 or 2 are dropped and recreated instead of migrated. Write-ahead
                // logging lets reads run alongside a write.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DB_NAME
                ).fallbackToDestructiveMigrationFrom(1, 2).setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING).addCallback(object : RoomDatabase.Callback() {
                    // Runs each time the database opens. A negative cache_size counts KiB, so
                    // -25600 means 25 MiB of page cache. Synchronous NORMAL syncs less often under
                    // WAL, temp tables are kept in memory, and mmap_size 134217728 bytes maps up
                    // to 128 MiB.
                    override fun onOpen(db: SupportSQLiteDatabase) {
                        db.query("PRAGMA cache_size = -25600").close()
                        db.query("PRAGMA synchronous = NORMAL").close()
                        db.query("PRAGMA temp_store = MEMORY").close()
                        db.query("PRAGMA mmap_size = 134217728").close()
                    }
                }).build().also { INSTANCE = it }
            }
        }

        private const val DB_NAME = "teltevo.db"
    }
}
