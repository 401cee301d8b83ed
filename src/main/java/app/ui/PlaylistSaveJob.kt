/*
 * Writes a playlist's loaded Xtream content through ChannelRepository, keyed by the playlist id:
 * first the three category maps, then the live, VOD and series rows, then the detailed series and
 * movie records. PlaylistAdapter.categoryFor turns each raw category id into the group value
 * stored with that item, using the matching category list. After the content is stored, the counts
 * and expiry are updated on the playlist and it is saved. Work on the main thread continues only
 * after every write has returned.
 */
package app.ui

import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Stores all loaded content of a playlist, updates its counts and then continues on the main thread.
class PlaylistSaveJob(
    private val activity: PlaylistManagerActivity,
    private val playlist: Playlist,
    private val content: XtreamAllContent,
    private val urlBuilder: PlaylistAdapter
)  {
    suspend fun run() {
        val repo = ChannelRepository(activity)
        val id = playlist.id
        repo.saveCategoryMap(id, "live", content.liveCategories)
        repo.saveCategoryMap(id, "movies", content.vodCategories)
        repo.saveCategoryMap(id, "series", content.seriesCategories)
        repo.saveLiveChannels(id, content.liveChannels)
        // username and password are force-unwrapped only inside the lambda, so a null credential
        // throws only when there is at least one VOD stream.
        repo.saveVodChannels(id, content.vodStreams.map { stream ->
            Channel(
                id = stream.streamId.toString(),
                name = stream.name,
                streamUrl = XtreamApi.buildMovieStreamUrl(playlist.url, playlist.username!!, playlist.password!!, stream.streamId, stream.containerExtension),
                cover = stream.streamIcon,
                groupTitle = PlaylistAdapter.categoryFor(urlBuilder, stream.categoryId, content.vodCategories),
                streamType = ChannelType.VOD
            )
        })
        // Series rows are stored with an empty stream URL; only the id, name, cover and group
        // describe them here.
        repo.saveSeriesChannels(id, content.seriesList.map { series ->
            Channel(
                id = series.seriesId.toString(),
                name = series.name,
                streamUrl = "",
                cover = series.cover,
                groupTitle = PlaylistAdapter.categoryFor(urlBuilder, series.categoryId, content.seriesCategories),
                streamType = ChannelType.SERIES
            )
        })
        // The full series and movie records are saved with their category id replaced by the value
        // categoryFor resolves.
        repo.saveSeries(id, content.seriesList.map {
            it.withCategoryId(PlaylistAdapter.categoryFor(urlBuilder, it.categoryId, content.seriesCategories))
        })
        repo.saveMovies(id, content.vodStreams.map {
            it.withCategoryId(PlaylistAdapter.categoryFor(urlBuilder, it.categoryId, content.vodCategories))
        })
        playlist.liveCount = content.liveChannels.size
        playlist.moviesCount = content.vodStreams.size
        playlist.seriesCount = content.seriesList.size
        // The total is the sum of the three counts; for example, 120 live, 300 movies and 40
        // series give a count of 460.
        playlist.channelCount = playlist.liveCount + playlist.moviesCount + playlist.seriesCount
        playlist.expiryDate = content.userInfo.expDate
        saveXtreamExpiry(activity, playlist)
        activity.playlistManager.save(playlist)
        // PlaylistLoadCoroutine2 is cast to a suspend block and run on Dispatchers.Main once all
        // the saves and the playlist update are finished.
        withContext(
            Dispatchers.Main,
            PlaylistLoadCoroutine2(activity, null) as suspend CoroutineScope.() -> Unit
        )
    }
}

