/*
 * Sends a playlist's name, source and optional guide URL to a remote playlist service as a JSON
 * PATCH, authorised with the API service's bearer token.
 */
package app.ui

import com.teltevo.player.network.ApiService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class PlaylistRemoteUpdater(
    private val api: ApiService,
    private val playlist: Playlist,
    private val epgUrl: String?
) {
    suspend operator fun invoke()  {
            runCatching {
                // Without a token nothing is sent. Because runCatching is inline, this return
                // leaves invoke itself.
                val token = api.token ?: return
                val body = JSONObject().apply {
                    put("name", playlist.name)
                    // Xtream playlists send server, username and password, with missing
                    // credentials sent as empty strings. Any other type sends only its URL.
                    if (playlist.type == PlaylistType.XTREAM) {
                        put("type", "xtream")
                        put("xt_server", playlist.url)
                        put("xt_username", playlist.username ?: "")
                        put("xt_password", playlist.password ?: "")
                    } else {
                        put("url", playlist.url)
                    }
                    if (!epgUrl.isNullOrBlank()) put("epg_url", epgUrl)
                }
                val request = Request.Builder()
                    .url("https://playlists.example/api/playlists/${playlist.id}")
                    .header("Authorization", "Bearer $token")
                    .method("PATCH" , body.toString().toByteArray().toRequestBody(
                        "application/json".toMediaType()
                    ))
                    .build()
                // The call blocks, and its response is closed unread, so the status code is not
                // checked. Network errors are swallowed by runCatching.
                OkHttpClient().newCall(request).execute().close()
            }
    }
}
