/*
 * Sends the given PIN as JSON with key "pin_code" by POST to the parental-pin endpoint under the
 * service's device id, using a bearer token from the service.
 */
package app.ui

import com.teltevo.player.network.ApiService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ParentalPinSender(
    private val service: ApiService,
    private val pin: String
) {
    suspend fun send() {
        // runCatching swallows every thrown failure, so the caller cannot tell whether the request
        // succeeded.
        runCatching {
            // runCatching is inline, so this return leaves send() itself, and no request is made
            // without a token.
            val token = service.token ?: return
            val headerDeviceId = service.deviceId
            val json = JSONObject().put("pin_code", pin).toString()
            val response = OkHttpClient().newCall(
                Request.Builder()
                    .url("https://service.example/api/devices/$headerDeviceId/parental-pin")
                    .header("Authorization", "Bearer $token")
                    .method(
                        "POST",
                        json.toByteArray(Charsets.UTF_8).toRequestBody("application/json".toMediaType())
                    )
                    .build()
            ).execute()
            // Closing the response releases the connection. Its status code is never read.
            response.close()
        }
    }
}
