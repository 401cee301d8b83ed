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
            // Non-M3U playlists need credentials. A missing username or password is reported
            // through the load callback as a failure.
            val username = playlist.username
            val password = playlist.password
            if (username == null || password == null) {
                SeriesLoadCallback(this@channelLoadTask, playlist, repo, 1).invoke(false, null, "Missing username or password")
                return
            }
            XtreamApi.scope.launch {
                SeriesFetcher2(playlist.url, username, password, SeriesLoadCallback(this@channelLoadTask, playlist, repo, 1)).run()
            }
        }
    } catch (_: Exception) {
    }
}
