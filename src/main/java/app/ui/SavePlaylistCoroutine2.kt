/*
 * Stores an Xtream login's content and registers the playlist. First it saves the category maps
 * and the live, VOD and series rows under the playlist's local id. Then it updates the counts,
 * saves the playlist and makes it active. Next it pushes the playlist to the account server; if
 * the server returns a different id, the stored rows and the manager entry move to that id.
 * Finally it records the expiry and runs the completion step on Main. launchSavePlaylist starts
 * the whole sequence on the activity's lifecycleScope with Dispatchers.IO.
 */
package app.ui

import android.util.Log
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.db.repo.ChannelRepository
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The repository writes run on the caller's dispatcher; only the push and the final step switch
 * context.
 */
suspend fun savePlaylistCoroutine2(
    activity: AddPlaylistActivity,
    playlist: Playlist,
    content: XtreamAllContent,
    vodCount: Int,
    seriesCount: Int,
    liveCount: Int,
    playlistName: String?,
    server: String,
    username: String,
    password: String
) {
        // Every save below uses this local id until a server id replaces it.
        val playlistId = playlist.id

        // 1. Save category→ID mappings
        val repo = ChannelRepository(activity)
        repo.saveCategoryMap(playlistId, "live",   content.liveCategories)
        repo.saveCategoryMap(playlistId, "movies",  content.vodCategories)
        repo.saveCategoryMap(playlistId, "series",  content.seriesCategories)

        // 2. Live channels → storage
        val liveStorageList = content.liveChannels.map { ch ->
            val groupDisplay = AddPlaylistActivity.resolveDisplayName(activity, ch.groupTitle ?: "", content.liveCategories)
            Channel(
                id         = ch.id,
                name       = ch.name,
                streamUrl  = ch.streamUrl,
                cover      = ch.cover,
                groupTitle = groupDisplay,
                tvgId      = ch.tvgId,
                epgUrl     = ch.epgUrl,
                streamType = ch.streamType
            )
        }
        repo.saveLiveChannels(playlistId, liveStorageList)
        // Live rows are written to both the repository and ChannelStorage.
        ChannelStorage.saveChannelsAsync(activity, playlistId, liveStorageList)

        // 3. VOD → storage
        val vodStorageList = content.vodStreams.map { m ->
            val categoryName = AddPlaylistActivity.resolveDisplayName(activity, m.categoryId, content.vodCategories)
            // Each movie's playback URL is built from the login credentials and its stream id and
            // extension.
            val streamUrl    = XtreamApi.buildMovieStreamUrl(server, username, password, m.streamId, m.containerExtension)
            val ch = Channel(
                id         = m.streamId.toString(),
                name       = m.name,
                streamUrl  = streamUrl,
                cover      = m.streamIcon,
                groupTitle = categoryName,
                streamType = ChannelType.VOD
            )
            // Each pair keeps the list row and the movie record, given the resolved category name,
            // in the same order.
            ch to m.withCategoryId(categoryName)
        }
        repo.saveVodChannels(playlistId, vodStorageList.map { it.first })
        repo.saveMovies(playlistId, vodStorageList.map { it.second })

        // 4. Series → storage
        val seriesStorageList = content.seriesList.map { s ->
            val catDisplay = AddPlaylistActivity.resolveDisplayName(activity, s.categoryId, content.seriesCategories)
            // Series rows carry an empty stream URL.
            val ch = Channel(
                id         = s.seriesId.toString(),
                name       = s.name,
                streamUrl  = "",
                cover      = s.cover,
                groupTitle = catDisplay,
                streamType = ChannelType.SERIES
            )
            ch to s.withCategoryId(catDisplay)
        }
        repo.saveSeries(playlistId, seriesStorageList.map { it.second })
        repo.saveSeriesChannels(playlistId, seriesStorageList.map { it.first })

        // 5. Update playlist meta
        playlist.channelCount = liveCount + vodCount + seriesCount
        playlist.liveCount    = liveCount
        playlist.moviesCount  = vodCount
        playlist.seriesCount  = seriesCount
        activity.playlistManager.savePlaylist(playlist)
        activity.playlistManager.setActivePlaylist(playlist.id)

        Log.d("AddPlaylist", "Saved OK — LIVE=$liveCount  VOD=$vodCount  SERIES=$seriesCount")

        // 6. API push; adopt the returned id if it differs from the local one
        val apiId = withContext(Dispatchers.IO) {
            pushPlaylist(activity, playlist, playlistName)
        }

        // A null, blank or unchanged id keeps the local id and skips the migration.
        if (!apiId.isNullOrBlank() && apiId != playlist.id) {
            val oldId = playlist.id

            // The repository rows are moved first. Then the manager entry is replaced: the old one
            // is removed, the id is changed, and the playlist is saved and made active again.
            repo.renamePlaylistId(oldId, apiId)

            activity.playlistManager.removePlaylist(oldId)
            playlist.id = apiId
            activity.playlistManager.savePlaylist(playlist)
            activity.playlistManager.setActivePlaylist(playlist.id)

            // ChannelStorage gets only the live rows and the live category map again under the new
            // id.
            ChannelStorage.saveChannelsAsync(activity, apiId, liveStorageList)
            ChannelStorage.saveCatMapAsync(activity, apiId, "live", content.liveCategories)

            Log.d("AddPlaylist", "ID updated: $oldId → $apiId")
        }

        // This runs after any id change, so it receives the playlist with its final id.
        saveXtreamExpiry(activity, playlist)

        withContext(Dispatchers.Main) {
            addPlaylistDone(activity, liveCount, vodCount, seriesCount, content)
        }
}

/** Runs the save on the activity's scope (IO), as the Xtream login callback does. */
fun launchSavePlaylist(
    activity: AddPlaylistActivity, playlist: Playlist, content: XtreamAllContent, vodCount: Int, seriesCount: Int,
    liveCount: Int, playlistName: String?, server: String, username: String, password: String
) {
    // lifecycleScope is cancelled when the activity is destroyed, so an unfinished save stops at
    // its next suspension point.
    activity.lifecycleScope.launch(Dispatchers.IO) {
        savePlaylistCoroutine2(activity, playlist, content, vodCount, seriesCount, liveCount, playlistName, server, username, password)
    }
}

/** Sends the playlist to the account server; its id there, or null. */
private suspend fun pushPlaylist(activity: AddPlaylistActivity, playlist: Playlist, epgUrl: String?): String? =
    PlaylistPushJob(activity, playlist, epgUrl).run()

private suspend fun addPlaylistDone(activity: AddPlaylistActivity, liveCount: Int, vodCount: Int, seriesCount: Int, content: XtreamAllContent) {
    step<Unit>(AddPlaylistDoneSuspend(activity, liveCount, vodCount, seriesCount, content, null))
}
