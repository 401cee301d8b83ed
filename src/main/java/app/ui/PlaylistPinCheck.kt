/*
 * Checks a playlist PIN against the server and falls back to the locally cached PIN only when the
 * server check throws. A server answer, positive or negative, is final. On success onSuccess runs
 * before onFinish. A failure only sets text on statusView and does not call onFinish.
 */
package app.ui

import android.widget.TextView
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R
import com.teltevo.player.network.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlaylistManagerActivity.PlaylistPinCheck(playlist: Playlist, onSuccess: () -> Unit, onFinish: () -> Unit, statusView: TextView, pin: String) {
        try {
            // Verify with the server first
            val api = ApiService(this@PlaylistPinCheck)
            val token = withContext(Dispatchers.IO) { api.token }
            // The token read and the verification both run on the IO dispatcher.
            val result = withContext(Dispatchers.IO) { step<Pair<Boolean, String>>(PinVerifyTask(pin, playlist, token, null)) }
            if (result.first) {
                // The PIN returned by the server is stored only when it has exactly four
                // characters.
                if (result.second.length == 4) {
                    pinManager.setPlaylistPin(
                            playlist.id,
                            result.second
                    )
                }
                onSuccess()
                onFinish()
                return
            } else {
                statusView.text = getString(R.string.pin_incorrect)
                return
            }
        } catch (_: Exception) {
            // On any error, fall back to the locally stored PIN below
        }

        // Fallback: check cached/local PIN
        val cachedPin = pinManager.prefs.getString("pin_${playlist.id}", null)
        if (cachedPin != null && pin == cachedPin) {
            onSuccess()
            onFinish()
        } else {
            statusView.text = getString(R.string.pin_cannot_verify)
        }
    }
