/*
 * Runs the activity's channel check for the playlist on the IO dispatcher and returns its result.
 */
package app.ui

import com.teltevo.player.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun mainLoadTask(context: MainActivity, playlist: Playlist) = withContext(Dispatchers.IO) { context.checkHasChannels(playlist) }
