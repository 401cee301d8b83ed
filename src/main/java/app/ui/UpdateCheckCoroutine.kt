/*
 * Fetches the update status JSON and reads active and download_url, defaulting to 0 and an empty
 * string. It logs both and passes them with the views to UpdateNotifyCoroutine on the main thread.
 */
package app.ui

import android.view.View
import com.google.android.material.button.MaterialButton
import com.teltevo.player.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Fetch update status + download URL and pass them to the update UI on the main thread. */
internal suspend fun SettingsActivity.updateCheckCoroutine(adminView: View, btnAppUpdateNow: MaterialButton) {
    try {
        val resp = Request.Builder()
            .url("https://updates.example/api/app/update-status")
            .method("GET", null)
            .build()
        // execute blocks the calling thread and there is no dispatcher switch before it, so the
        // caller must already be off the main thread.
        val r = OkHttpClient().newCall(resp).execute()
        // A response with no body ends the check without touching the UI.
        val body = r.body?.string() ?: return
        val json = org.json.JSONObject(body)
        val active = json.optInt("active", 0)
        val url = json.optString("download_url", "")
        android.util.Log.d("Settings", "checkAppUpdate: active=$active url=$url")
        withContext(Dispatchers.Main) { app.ui.UpdateNotifyCoroutine(adminView, active, url, this@updateCheckCoroutine, btnAppUpdateNow) }
    } catch (e: Exception) {
        // Network and JSON parse failures are only logged; the UI is left as it was.
        android.util.Log.e("Settings", "checkAppUpdate error: ${e.message}", e)
    }
}
