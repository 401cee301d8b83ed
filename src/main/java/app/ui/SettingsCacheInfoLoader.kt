/*
 * Builds the settings screen's cache summary from the channel repository. It first totals channel,
 * movie and series counts over all playlists for the size line. Then, for each playlist, it reads
 * those counts and the newest save time again. It appends a block with the name, the last-update
 * date or a not-downloaded note, and each non-zero count. Repository reads run on the IO
 * dispatcher, and the text views are set once each switch returns.
 */
package app.ui

import com.teltevo.player.R
import com.teltevo.player.SettingsActivity
import com.teltevo.player.db.repo.ChannelRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers

suspend fun loadSettingsCacheInfo(activity: SettingsActivity) {
    val repository = ChannelRepository(activity)
    val playlists = activity.playlistManager.getPlaylists()
    // Each playlist adds its three counts: 120 channels, 40 movies and 10 series give 170 entries.
    val entries = kotlinx.coroutines.withContext(Dispatchers.IO) { countCachedEntries(playlists, repository) }
    activity.tvCacheSize.text = activity.getString(R.string.cache_size, "$entries entries")

    val builder = StringBuilder()
    for (item in playlists) {
        val channelCount = kotlinx.coroutines.withContext(Dispatchers.IO) { countChannels(repository, item) }
        val movieCount = kotlinx.coroutines.withContext(Dispatchers.IO) { countMovies(repository, item) }
        val seriesCount = kotlinx.coroutines.withContext(Dispatchers.IO) { countSeries(repository, item) }
        val timestamp = kotlinx.coroutines.withContext(Dispatchers.IO) { cacheTimestamp(repository, item) }

        builder.append("\uD83D\uDCFA " + item.name + "\n")
        if (timestamp != null) {
            // Formats as day/month/year with 24-hour time; a new formatter is made for each
            // playlist.
            val date = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(timestamp))
            builder.append("   " + activity.getString(R.string.last_updated, date) + "\n")
        } else {
            builder.append("   " + activity.getString(R.string.not_downloaded) + "\n")
        }
        // Zero counts are left out, so a playlist with nothing cached shows only its name and
        // status.
        if (channelCount > 0) {
            builder.append("   " + activity.getString(R.string.channels) + ": " + channelCount + "\n")
        }
        if (movieCount > 0) {
            builder.append("   " + activity.getString(R.string.movies) + ": " + movieCount + "\n")
        }
        if (seriesCount > 0) {
            builder.append("   " + activity.getString(R.string.series) + ": " + seriesCount + "\n")
        }
        builder.append("\n")
    }

    // The builder is empty only when there are no playlists, since each playlist appends at least
    // two lines; trim drops the final blank separator.
    val info = if (builder.isNotEmpty()) builder.toString().trim() else activity.getString(R.string.not_downloaded)
    activity.tvCacheInfo.text = info
}

// The counts and the newest save time that the summary shows, from the repository's cache meta.
private suspend fun countChannels(repository: ChannelRepository, playlist: Playlist): Int = repository.getChannelCount(playlist.id)
private suspend fun countMovies(repository: ChannelRepository, playlist: Playlist): Int = repository.getMovieCount(playlist.id)
private suspend fun countSeries(repository: ChannelRepository, playlist: Playlist): Int = repository.getSeriesCount(playlist.id)

/**
 * Takes the newest of the three per-type save times; types never saved are skipped, and the result
 * is null when none were saved.
 */
private suspend fun cacheTimestamp(repository: ChannelRepository, playlist: Playlist): Long? =
    listOf("channels", "movies", "series").mapNotNull { repository.getCacheSavedAt(playlist.id, it) }.maxOrNull()

private suspend fun countCachedEntries(playlists: List<Playlist>, repository: ChannelRepository): Int =
    playlists.sumOf { countChannels(repository, it) + countMovies(repository, it) + countSeries(repository, it) }
