/*
 * Cancels the import, then shows a long toast chosen from the exception message.
 */
package app.ui

import android.widget.Toast
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R

internal fun PlaylistManagerActivity.showErrorToastCoroutine(e: Exception) {
    cancelImport()
    // Matching ignores case. A null message skips the first three branches and is formatted as an
    // empty string.
    val msg = when {
        e.message?.contains("TLS", true) == true -> "Connection error: Use http:// for streaming servers."
        e.message?.contains("SSL", true) == true -> "Connection error: Use http:// for streaming servers."
        e.message?.contains("timeout", true) == true -> getString(R.string.error_connection_timeout)
        else -> getString(R.string.error_connection_format, e.message ?: "")
    }
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}
