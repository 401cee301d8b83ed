/*
 * Saves one downloaded playlist's content and then refreshes the screen. The live, movie and
 * series category maps and the live channels are each written both through ChannelRepository and
 * through ChannelStorage. Each VOD stream and each series becomes a Channel row and a copy of the
 * source item carrying its resolved category, and these are saved only through the repository.
 * Finally the playlist's counts and expiry are updated and stored, and playlistSyncJob runs on the
 * main dispatcher.
 */
package app.ui

import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.Dispatchers
import app.ui.ChannelStorage as channelStorageObject
import kotlinx.coroutines.withContext

internal suspend fun playlistSyncTask2(
    activity: PlaylistManagerActivity,
    playlist: Playlist,
    content: PlaylistContent,
    parser: ChannelStore,
    index: Int
) {
    val channelRepository = ChannelRepository(activity)
    val playlistId = playlist.id
    channelRepository.saveCategoryMap(playlistId, "live", content.liveCategories)
    channelRepository.saveCategoryMap(playlistId, "movies", content.vodCategories)
    channelRepository.saveCategoryMap(playlistId, "series", content.seriesCategories)
    channelStorageObject.saveCatMapAsync(activity, playlistId, "live", content.liveCategories)
    channelStorageObject.saveCatMapAsync(activity, playlistId, "movies", content.vodCategories)
    channelStorageObject.saveCatMapAsync(activity, playlistId, "series", content.seriesCategories)
    channelRepository.saveLiveChannels(playlistId, content.liveChannels)
    channelStorageObject.saveChannelsAsync(activity, playlistId, content.liveChannels)

    val vodStreams = content.vodStreams
    // Each list is sized to the stream count, because each stream adds exactly one entry to each
    // list.
    val vodChannels = ArrayList<Channel>(vodStreams.size)
    val movies = ArrayList<XtreamVodItem>(vodStreams.size)
    for (item in vodStreams) {
        // The same category value from categoryFor fills both the channel's groupTitle and the
        // item copy.
        val categoryName = ChannelStore.categoryFor(parser, item.categoryId, content.vodCategories)
        // The numeric stream id becomes the channel's string id.
        val idText = item.streamId.toString()
        // If the username or password is null, this throws after the category maps and live
        // channels have already been saved.
        val movieUrl = XtreamApi.buildMovieStreamUrl(playlist.url, playlist.username!!, playlist.password!!, item.streamId, item.containerExtension)
        vodChannels.add(
            Channel(
                id = idText,
                name = item.name,
                streamUrl = movieUrl,
                cover = item.streamIcon,
                groupTitle = categoryName,
                tvgId = null,
                streamType = ChannelType.VOD
            )
        )
        movies.add(item.withCategoryId(categoryName))
    }
    channelRepository.saveVodChannels(playlistId, vodChannels)
    channelRepository.saveMovies(playlistId, movies)

    val seriesList = content.seriesList
    val seriesChannels = ArrayList<Channel>(seriesList.size)
    val series = ArrayList<XtreamSeries>(seriesList.size)
    for (item in seriesList) {
        val categoryName = ChannelStore.categoryFor(parser, item.categoryId, content.seriesCategories)
        val idText = item.seriesId.toString()
        // No stream URL is built for series entries, unlike movies.
        seriesChannels.add(
            Channel(
                id = idText,
                name = item.name,
                streamUrl = "",
                cover = item.cover,
                groupTitle = categoryName,
                tvgId = null,
                streamType = ChannelType.SERIES
            )
        )
        series.add(item.withCategoryId(categoryName))
    }
    channelRepository.saveSeries(playlistId, series)
    channelRepository.saveSeriesChannels(playlistId, seriesChannels)

    playlist.liveCount = content.liveChannels.size
    playlist.moviesCount = content.vodStreams.size
    val seriesCount = content.seriesList.size
    playlist.seriesCount = seriesCount
    // The total is the sum of the three kinds, for example 120 live + 300 movies + 40 series =
    // 460.
    playlist.channelCount = playlist.liveCount + playlist.moviesCount + seriesCount
    // The expiry comes from the account info and is stored by saveXtreamExpiry before the playlist
    // update.
    playlist.expiryDate = content.userInfo.expDate
    saveXtreamExpiry(activity, playlist)
    activity.playlistManager.updatePlaylist(playlist)
    // This runs only after every write above has finished.
    withContext(Dispatchers.Main) {
        playlistSyncJob(parser, index, activity)
    }
}
