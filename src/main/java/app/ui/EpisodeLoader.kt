/*
 * Loads the episodes of the series shown by a SeriesDetailsActivity, groups them by season and
 * hands the result to SeriesLoader2 on the main thread. The source depends on the active playlist:
 * M3U playlists filter the cached series channels, other types first resolve a series id and then
 * fetch episodes for it. loadEpisodes must be called from a coroutine. Any exception is logged and
 * passed to the activity's error handler on the main thread.
 */
package app.ui

import android.util.Log
import data.PlaylistManager
import com.teltevo.player.SeriesDetailsActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EpisodeLoader(private val activity: SeriesDetailsActivity) {

    suspend fun loadEpisodes() {
        try {
            val playlist = PlaylistManager(activity).activePlaylist()
            Log.d("SeriesDetails", "loadEpisodes: name='${activity.seriesName}' type=${playlist?.type}")

            // Only episodes fetched from the Xtream API count as coming from the API
            var fromApi = false
            // A missing playlist yields an empty list rather than an error, so SeriesLoader2 still
            // runs, with no seasons.
            val episodesSource = when {
                playlist == null -> emptyList()

                playlist.type == PlaylistType.M3U -> {
                    val allSeries = ChannelRepository(activity).loadSeriesChannels(playlist.id)
                    Log.d("SeriesDetails", "M3U cache: ${allSeries.size} total series channels")
                    val episodes = SeriesDetailsActivity.filterEpisodes(activity, allSeries, activity.seriesId, activity.seriesName)
                    Log.d("SeriesDetails", "M3U after filter: ${episodes.size} episodes")
                    episodes
                }

                else -> {
                    val healedId = SeriesDetailsActivity.resolveXtreamSeriesId(activity, playlist)
                    // An id of zero or below means resolution failed, and the series is shown with
                    // no episodes.
                    if (healedId <= 0) {
                        Log.w("SeriesDetails", "Xtream: could not resolve seriesId for '${activity.seriesName}'")
                        emptyList()
                    } else {
                        Log.d("SeriesDetails", "Xtream: fetching series for '${activity.seriesName}'")
                        val fetched = SeriesDetailsActivity.fetchXtreamEpisodes(activity, playlist, healedId)
                        // Set only when the fetch returned at least one episode; here it is used
                        // just in the log line.
                        fromApi = fetched.isNotEmpty()
                        Log.d("SeriesDetails", "Xtream: ${fetched.size} episodes fetched")
                        fetched
                    }
                }
            }

            Log.d("SeriesDetails", "Episodes final: ${episodesSource.size} (fromApi=$fromApi)")

            // LinkedHashMap keeps seasons in the order they first appear, not sorted by season
            // number.
            val grouped = LinkedHashMap<Int, MutableList<Episode>>()

            episodesSource.forEachIndexed { index, channel ->
                val code = SeriesDetailsActivity.parseEpisodeCode(activity, channel.name) ?: Pair(1, index + 1)
                val list = grouped.getOrPut(code.first) { mutableListOf() }
                list += Episode(
                    season = code.first,
                    episodeNumber = code.second,
                    channelId = channel.id,
                    title = channel.name,
                    streamUrl = channel.streamUrl,
                    coverUrl = channel.cover?.takeIf { it.isNotBlank() }
                )
            }

            // sortBy is stable, so episodes with equal numbers keep their source order.
            grouped.values.forEach { it.sortBy { ep -> ep.episodeNumber } }

            withContext(Dispatchers.Main) { SeriesLoader2(activity, grouped).run() }

        } catch (e: Exception) {
            Log.e("SeriesDetails", "loadEpisodes", e)
            withContext(Dispatchers.Main) { activity.seriesErrorCoroutine(e) }
        }
    }
}
