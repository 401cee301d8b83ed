/*
 * Fetches and parses M3U content, logs a channel summary, then hands the listener either the
 * result or the exception on the main thread.
 */
package app.ui

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class M3uLoader(
    private val content: String,
    private val listener: suspend (ParseResult?, Exception?) -> Unit
) {
    /**
     * Only the listener call moves to Main; the fetch runs on the caller's dispatcher.
     */
    suspend fun load() {
        try {
            Log.d("M3UParser", "Parsing M3U: $content")
            val parsed = UrlResolver.fetch(content)
            UrlResolver.logSummary(parsed.channels)
            withContext(Dispatchers.Main) {
                listener(parsed, null)
            }
        } catch (e: Exception) {
            Log.e("M3UParser", "Parse error", e)
            withContext(Dispatchers.Main) {
                listener(null, e)
            }
        }
    }
}
