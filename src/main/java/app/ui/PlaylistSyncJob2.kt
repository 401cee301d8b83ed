/*
 * Synchronises one playlist into local storage, then reports the outcome on the main thread. run()
 * chooses a path by playlist type. M3U sources are fetched under a timeout and saved as one
 * channel list. Xtream content is requested on the main thread and delivered through a deferred,
 * then saved as category maps, live channels, movies and series. Both paths write to
 * ChannelRepository and ChannelStorage, update the counts and expiry on the shared Playlist, and
 * persist it. Any exception, including a timeout, goes to the failure report instead of the
 * success report.
 */
package app.ui

import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog as PinDialog
import app.ui.XtreamAllContent as XtreamContent
import com.teltevo.player.MainActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class PlaylistSyncJob2(
    private val syncState: Playlist,
    private val activity: MainActivity,
    private val progressBar: ProgressBar,
    private val statusView: TextView,
    private val reporter: PinDialog
) {
    /**
     * Must be called from a coroutine. The Playlist passed in is changed in place before it is
     * saved.
     */
    suspend fun run() {
        try {
            when (syncState.type) {
                PlaylistType.M3U, PlaylistType.M3U_LINK -> {
                    // After 90 s, withTimeout throws TimeoutCancellationException. That class is
                    // an Exception, so the catch below reports it as a failure.
                    val meta = withTimeout(90000L) { FetchWithTimeoutAction(syncState) }
                    val m3uChannels = meta.channels
                    // An empty result counts as a failed sync. Nothing is written and the stored
                    // playlist keeps its old counts.
                    if (m3uChannels.isEmpty()) throw Exception("No channels found")
                    val repo = ChannelRepository(activity)
                    repo.saveAllFromM3U(syncState.id, m3uChannels)
                    ChannelStorage.saveAllAsync(activity, syncState.id, m3uChannels)
                    // The total includes every channel, but only LIVE, VOD and SERIES are counted
                    // separately. Channels of other types appear in the total alone.
                    syncState.channelCount = m3uChannels.size
                    syncState.liveCount = m3uChannels.count { it.streamType == ChannelType.LIVE }
                    syncState.moviesCount = m3uChannels.count { it.streamType == ChannelType.VOD }
                    syncState.seriesCount = m3uChannels.count { it.streamType == ChannelType.SERIES }
                    val exp = meta.expDate
                    // A missing or blank expiry keeps the previously stored date. The Xtream
                    // branch, by contrast, always overwrites it.
                    if (!exp.isNullOrBlank()) syncState.expiryDate = exp
                    activity.playlistManager.savePlaylist(syncState)
                }
                PlaylistType.XTREAM -> {
                    // FetchPlaylistAction runs on the main thread and hands the fetched content
                    // back through this deferred. Nothing here limits the wait.
                    val deferred = CompletableDeferred<XtreamContent>()
                    withContext(Dispatchers.Main) {
                        FetchPlaylistAction(syncState, progressBar, statusView, deferred)
                    }
                    // This suspends until the deferred is completed. If it is completed
                    // exceptionally, await throws and the failure path runs.
                    val content = deferred.await()
                    val repo = ChannelRepository(activity)
                    repo.saveCategoryMap(syncState.id, "live", content.liveCategories)
                    repo.saveCategoryMap(syncState.id, "movies", content.vodCategories)
                    repo.saveCategoryMap(syncState.id, "series", content.seriesCategories)
                    ChannelStorage.saveCatMapAsync(activity, syncState.id, "live", content.liveCategories)
                    ChannelStorage.saveCatMapAsync(activity, syncState.id, "movies", content.vodCategories)
                    ChannelStorage.saveCatMapAsync(activity, syncState.id, "series", content.seriesCategories)
                    repo.saveLiveChannels(syncState.id, content.liveChannels)
                    ChannelStorage.saveChannelsAsync(activity, syncState.id, content.liveChannels)
                    // Xtream VOD entries become Channel rows whose URL is built from the
                    // playlist's credentials. A null username or password becomes an empty string.
                    val mappedMovies = content.vodStreams.map { vod ->
                        Channel(
                            id = vod.streamId.toString(),
                            name = vod.name,
                            streamUrl = XtreamApi.buildMovieStreamUrl(syncState.url, syncState.username ?: "", syncState.password ?: "", vod.streamId, vod.containerExtension),
                            cover = vod.streamIcon,
                            groupTitle = vod.categoryId,
                            streamType = ChannelType.VOD
                        )
                    }
                    repo.saveVodChannels(syncState.id, mappedMovies.toMutableList())
                    repo.saveMovies(syncState.id, content.vodStreams.map { it.withCategoryId(it.categoryId) })
                    // Series rows get an empty stream URL, because the playable episodes are not
                    // part of this list.
                    val mappedSeries = content.seriesList.map { series ->
                        Channel(
                            id = series.seriesId.toString(),
                            name = series.name,
                            streamUrl = "",
                            cover = series.cover,
                            groupTitle = series.categoryId,
                            streamType = ChannelType.SERIES
                        )
                    }
                    repo.saveSeriesChannels(syncState.id, mappedSeries.toMutableList())
                    repo.saveSeries(syncState.id, content.seriesList.map { it.withCategoryId(it.categoryId) })
                    syncState.liveCount = content.liveChannels.size
                    syncState.moviesCount = content.vodStreams.size
                    syncState.seriesCount = content.seriesList.size
                    // The total is the sum of the three per-type counts, for example 120 live +
                    // 300 movies + 40 series = 460.
                    syncState.channelCount = syncState.liveCount + syncState.moviesCount + syncState.seriesCount
                    syncState.expiryDate = content.userInfo.expDate
                    // This runs before savePlaylist, so the playlist already carries the new
                    // expiry when it is persisted.
                    saveXtreamExpiry(activity, syncState)
                    activity.playlistManager.savePlaylist(syncState)
                }
            }
            // The success report is reached only after every save in the chosen branch has
            // returned.
            withContext(Dispatchers.Main) {
                ReportSuccessAction(reporter, activity)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                ReportFailureAction(reporter, activity, e)
            }
        }
    }
}
