/*
 * Opens the replay screen only when checkPlaylistStatus returns true; otherwise it does nothing.
 */
package app.ui

import android.content.Intent
import com.teltevo.player.MainActivity
import com.teltevo.player.ReplayActivity

suspend fun MainActivity.replayCheckCoroutine() {
    if (checkPlaylistStatus()) startActivity(Intent(this@replayCheckCoroutine, ReplayActivity::class.java))
}
