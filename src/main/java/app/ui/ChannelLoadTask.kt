package app.ui

import com.teltevo.player.SeriesActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.launch

fun SeriesActivity.channelLoadTask(playlist: Playlist) {
    val repo = ChannelRepository(this)
    try {
        if (playlist.type == PlaylistType.M3U) {
            M3uParser.scope.launch {
                M3uLoader(playlist.url) { r, e -> SeriesLoadCallback(this@channelLoadTask, playlist, repo, 0).invoke(r != null, r?.channels, e?.message) }.load()
            }
        } else
        {
            // Non-M3U playlists need credentials. Without a username or password nothing is
            // fetched, as with a failed fetch (SeriesLoader ignores a failed result).
            val username = playlist.username ?: return
            val password = playlist.password ?: return
            XtreamApi.scope.launch {
                SeriesFetcher2(playlist.url, username, password, SeriesLoadCallback(this@channelLoadTask, playlist, repo, 1)).run()
            }
        }
    } catch (_: Exception) {
    }
}
