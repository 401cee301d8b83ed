/*
 * Builds the player API URL from the server and credentials, fetches and parses the account info,
 * then hands the result to the callback on the main dispatcher.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlaylistLoader2(
    private val serverUrl: String,
    private val username: String,
    private val password: String,
    private val callback: ActivityResultCallback,
) {
    suspend fun run() {
        try {
            val apiUrl = XtreamApi.buildPlayerApiUrl(serverUrl, username, password)
            val json = XtreamApi.fetchText(apiUrl)
            val accountInfo = XtreamApi.parseAccountInfo(json, username, password)
            withContext(Dispatchers.Main) {
                step<Unit>(ResultDispatchTask(accountInfo, callback, null))
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                step<Unit>(ErrorDispatchTask(callback, e, null))
            }
        }
    }
}
