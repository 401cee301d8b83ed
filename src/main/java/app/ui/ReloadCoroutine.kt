package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs UrlResolver.fetch on this playlist's URL off the main thread.
 */
suspend fun Playlist.reload() = withContext(Dispatchers.IO) {
    UrlResolver.fetch(this@reload.url)
}
