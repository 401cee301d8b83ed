/*
 * Sends one POST with an empty JSON-typed body to a fixed endpoint, blocking the calling thread
 * until the response arrives.
 */
package app.ui

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class DismissUpdateSender {
    fun send() {
        // Best effort: any failure is silently ignored.
        try {
            val client = OkHttpClient()
            val request = Request.Builder()
                .url("https://service.example/api/app/dismiss-update")
                .post("".toRequestBody("application/json".toMediaType()))
                .build()
            // Closing the response releases its connection, and the body is never read.
            client.newCall(request).execute().close()
        } catch (_: Exception) {
        }
    }
}
