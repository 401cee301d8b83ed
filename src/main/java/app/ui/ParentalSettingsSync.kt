/*
 * Fetches this device's parental settings from the server with a bearer-token GET and writes them
 * into ParentalPrefs. It makes no request when there is no token, and it writes nothing when the
 * response is unsuccessful or has no body. Any exception ends the sync silently, and writes made
 * before it stay in place.
 */
package app.ui

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import app.prefs.ParentalPrefs

// Syncs parental settings from server to local storage
class ParentalSettingsSync(private val holder: ActivationDialog) {
    suspend fun run() {
        val api = holder.apiService
        try {
            val deviceId = api.deviceId
            val token = api.token ?: return
            val request = Request.Builder()
                .url("https://service.example/api/devices/$deviceId/settings")
                .addHeader("Authorization", "Bearer $token")
                .get()
                .build()

            val response = OkHttpClient().newCall(request).execute()
            // use closes the response on every exit, including the early return when the body is
            // null.
            response.use { resp ->
                if (resp.isSuccessful) {
                    val body = resp.body?.string() ?: return
                    val json = JSONObject(body)
                    val parental = ParentalPrefs(holder.activity)

                    // A JSON null and a missing key both give an empty string, which clears the
                    // local PIN. Only a four-character value is saved, so a value like "12345"
                    // leaves the stored PIN as it was.
                    val pin = if (json.isNull("parental_pin")) "" else json.optString("parental_pin", "")
                    if (pin.length == 4) {
                        parental.savePin(pin)
                        android.util.Log.d("SubManager", "Parental PIN synced from server")
                    } else if (pin.isEmpty()) {
                        parental.clearPin()
                    }

                    val pageLocks = json.optJSONObject("page_locks")
                    if (pageLocks != null) {
                        val keys = listOf("lock_channels", "lock_movies", "lock_series", "lock_settings")
                        // Each lock key is written only when the server sends it, so absent keys
                        // keep their local value. getBoolean throws on a non-boolean value, and
                        // the outer catch then stops the loop after the keys already written.
                        for (key in keys) {
                            if (pageLocks.has(key)) {
                                parental.pageLockPrefs.edit().putBoolean(key, pageLocks.getBoolean(key)).apply()
                            }
                        }
                        android.util.Log.d("SubManager", "Page locks synced from server")
                    }
                }
            }
        } catch (_: Throwable) {
        }
    }
}
