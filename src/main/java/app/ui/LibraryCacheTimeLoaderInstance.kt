package app.ui

import android.content.Context
import com.teltevo.player.db.repo.ChannelRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** What the account screen shows of a playlist's cache: when it was saved and how long it is kept. */
class LibraryCacheTimeLoader private constructor(private val context: Context) {

    /** (newest save time of the playlist's channels/movies/series or 0, cache lifetime in ms or 0). */
    suspend fun getCachedInfo(playlist: Playlist): Pair<Long, Long> {
        val repo = ChannelRepository(context)
        val savedAt = listOf("channels", "movies", "series").mapNotNull { repo.getCacheSavedAt(playlist.id, it) }.maxOrNull() ?: 0L
        return savedAt to ChannelStorage.getCacheTtl(context).coerceAtLeast(0L)
    }

    fun formatDate(timeMs: Long): String = SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(Date(timeMs))

    fun formatDuration(durationMs: Long): String {
        val hours = durationMs / 3_600_000L
        return if (hours >= 24 && hours % 24 == 0L) "${hours / 24} d" else "$hours h"
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = LibraryCacheTimeLoader(context.applicationContext)
    }
}
