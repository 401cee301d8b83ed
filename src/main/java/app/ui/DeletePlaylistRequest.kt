package app.ui

import android.util.Log
import com.teltevo.player.network.ApiService
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

suspend fun deletePlaylist(api: ApiService, id: String) {
    // Any failure is passed on to the caller.
    runCatching {
        // Without a token, no request is sent and the function returns quietly.
        val token = api.token ?: return@runCatching
        val json = """{"device_id":"${api.deviceId}"}"""
        val body = json.toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url("https://service.example/api/playlists/$id")
            .addHeader("Authorization", "Bearer $token")
            .delete(body)
            .build()
        // A new client with 15-second connect and read timeouts is built on every call.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        // The call runs on the IO dispatcher. The response is closed after use, the status code
        // is logged, and a non-2xx code is treated as a failure.
        withContext(Dispatchers.IO) {
            client.newCall(request).execute().use { r ->
                Log.d("PlaylistMgr", "Delete $id -> ${r.code}")
                if (!r.isSuccessful) throw IOException("Delete $id -> ${r.code}")
            }
        }
    }.getOrThrow()
}
