/*
 * Uploads a playlist to a remote playlists endpoint and returns the id the server assigns, or null
 * when any step fails. Registration state, device id and bearer token come from ApiService. The
 * JSON body depends on the playlist type and is posted with a blocking OkHttp call. Every
 * exception is caught and logged, so callers only get a string or null.
 */
package app.ui

import android.util.Log
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.network.ApiService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class PlaylistPushJob(val activity: AddPlaylistActivity, val playlist: Playlist, val epgUrl: String?) {
    suspend fun run(): String? {
        return try {
            val service = ApiService(activity)
            // An unregistered device skips the push and gets null.
            if (!service.isRegistered) {
                return null
            }
            val deviceId = service.deviceId
            val token = service.token
            if (token == null) {
                return null
            }
            
            val payload = JSONObject().apply {
                put("name", playlist.name)
                put("device_id", deviceId)
                
                // Xtream playlists send server, username and password, with missing credentials
                // sent as empty strings; every other type sends only the URL.
                if (playlist.type == PlaylistType.XTREAM) {
                    put("type", "xtream")
                    put("xt_server", playlist.url)
                    put("xt_username", playlist.username ?: "")
                    put("xt_password", playlist.password ?: "")
                } else {
                    put("type", "url")
                    put("url", playlist.url)
                }
                
                // A null or blank EPG URL leaves the key out of the body.
                if (epgUrl != null) {
                    if (epgUrl.isNotBlank()) {
                        put("epg_url", epgUrl)
                    }
                }
            }

            val request = Request.Builder()
                .url("https://service.example/api/playlists")
                .header("Authorization", "Bearer $token")
                .post(payload.toString().toRequestBody("application/json".toMediaType()))
                .build()

            val httpClient = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()

            // execute blocks the calling thread, so this has to run off the main thread; use
            // closes the response on every return path.
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.w("AddPlaylist", "Server push failed: ${response.code}")
                    return null
                }
                
                val body = response.body
                if (body == null) {
                    return null
                }
                
                // A missing or blank id field gives null, just as a failure does.
                val id = org.json.JSONObject(body.string()).optString("id").takeIf { it.isNotBlank() }
                Log.d("AddPlaylist", "Pushed '${playlist.name}' → serverUUID=$id")
                id
            }
        } catch (e: Throwable) {
            Log.e("AddPlaylist", "pushPlaylistToServer error: ${e.message}")
            null
        }
    }
}
