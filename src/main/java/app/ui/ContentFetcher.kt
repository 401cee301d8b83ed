/*
 * Fetches an account's whole catalogue in stages, posting progress to the main thread, and hands
 * the assembled content or the error to the callback. It clears its public result fields, passes
 * itself to ContentLoader, and reads the fields back only after loading returns. A run that ends
 * without authentication data fails like any other exception.
 */
package app.ui

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class ContentFetcher(
    private val onProgress: (String, Int) -> Unit,
    private val baseUrl: String,
    private val username: String,
    private val password: String,
    private val callback: Function3<Any?, Any?, Any?, Any?>
) {

    // Filled in by ContentLoader while fetchAllContent runs
    var authRef: XtreamUserInfo? = null
    var liveCategories: Map<String, String> = emptyMap()
    var vodCategories: Map<String, String> = emptyMap()
    var seriesCategories: Map<String, String> = emptyMap()
    var liveStreams: List<LiveChannel> = emptyList()
    var vodStreams: List<XtreamVodItem> = emptyList()
    var seriesStreams: List<XtreamSeries> = emptyList()

    suspend fun fetchAllContent() {
        try {
            val loadAccount = { onProgress("Connecting…", 5) }
            withContext(Dispatchers.Main) {
                loadAccount()
            }

            val loadStage = { onProgress("Authenticating…", 10) }
            withContext(Dispatchers.Main) {
                loadStage()
            }

            // Resetting first means a second call cannot return data from the previous run, and a
            // null authRef afterwards can only mean this run failed to authenticate.
            authRef = null
            liveCategories = emptyMap()
            vodCategories = emptyMap()
            seriesCategories = emptyMap()
            liveStreams = emptyList()
            vodStreams = emptyList()
            seriesStreams = emptyList()

            // coroutineScope returns only after every child coroutine started inside load()
            // finishes, so the fields below are read after loading is done.
            coroutineScope {
                val loader = ContentLoader(baseUrl, username, this@ContentFetcher, password, onProgress)
                loader.load()
            }

            // Throwing here sends control to the catch block, so the failure callback is used
            // instead of the completion one.
            val authData = authRef ?: throw Exception("Authentication failed")
            val reportProgress: suspend () -> Unit = { step<Any?>(ProgressReportTask(onProgress, null)) }
            withContext(Dispatchers.Main) {
                reportProgress()
            }

            val liveSize = liveStreams.size
            val vodSize = vodStreams.size
            val seriesSize = seriesStreams.size
            Log.d("XtreamAPI", "fetchAllContent: LIVE=$liveSize  VOD=$vodSize  SERIES=$seriesSize")

            val content = XtreamAllContent(authData, liveCategories, vodCategories, seriesCategories, liveStreams, vodStreams, seriesStreams)
            withContext(Dispatchers.Main) {
                (ImportCompletionTask(onProgress, callback, content, null) as suspend CoroutineScope.() -> Unit)(this)
            }
        } catch (e: Exception) {
            // Any exception from the steps above, including the authentication one, is logged and
            // then reported through ImportFailureTask on the main thread.
            Log.e("XtreamAPI", "fetchAllContent error", e)
            withContext(Dispatchers.Main) {
                (ImportFailureTask(callback, e, null) as suspend CoroutineScope.() -> Unit)(this)
            }
        }
    }
}
