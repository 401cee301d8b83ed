/*
 * Downloads a subtitle track by trying a SubtitleEntry's URLs in order until one yields parsed
 * cues. fetch drives the loop and switches to the main thread only to hand the cues to
 * SubtitleTrackLoader or to show VideoErrorToastJob. attemptDownload does the blocking HTTP work
 * and content checks in the caller's context, so fetch needs a background dispatcher.
 */
package app.ui

import android.util.Log
import com.teltevo.player.VideoPlayerActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubtitleFetcher(
    private val source: SubtitleEntry,
    private val activity: VideoPlayerActivity
) {
    /** The result of one download: Success (the cues, by start time) or FailResult. */
    sealed class FetchResult {
        data class Success(val cues: List<SubCue>) : FetchResult()
    }

    suspend fun fetch() {
        val urls = source.urls
        // This default survives only if no attempt reports a reason; for example, an empty URL
        // list logs "All 0 URL(s) failed".
        var lastError = "All ${urls.size} URL(s) failed for ${source.langName}"

        // The first success returns at once, so later URLs are never tried.
        for ((index, tryUrl) in urls.withIndex()) {
            Log.d("VideoPlayer", "[${index + 1}/${urls.size}] Trying: $tryUrl")
            val result = attemptDownload(tryUrl)
            when (result) {
                is SubtitleCuesSuccess -> {
                    Log.d("VideoPlayer", "Success on URL #${index + 1}: ${result.cues.size} cues")
                    withContext(Dispatchers.Main) {
                        SubtitleTrackLoader(activity, result).load()
                    }
                    return
                }
                is FailResult -> {
                    // Only the reason from the most recent failing URL reaches the final log.
                    lastError = result.reason
                    Log.w("VideoPlayer", "URL #${index + 1} failed: $lastError")
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        Log.w("VideoPlayer", lastError)
        // Reached after every URL has failed, or when the URL list is empty.
        withContext(Dispatchers.Main) { VideoErrorToastJob(source, activity).run() }
    }

    // Returns SubtitleCuesSuccess with the parsed cues or FailResult with the reason
    private fun attemptDownload(url: String): Any {
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 20000
            connection.readTimeout = 25000
            connection.instanceFollowRedirects = true
            connection.setRequestProperty(
                "User-Agent",
                "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 Chrome/120 Safari/537.36"
            )
            connection.setRequestProperty("Accept", "text/plain,application/octet-stream,*/*")
            val responseCode = connection.responseCode
            // Redirects were already followed, so this checks the final response, and any status
            // outside 200 to 299 fails this URL.
            if (responseCode !in 200..299) {
                return FailResult("HTTP $responseCode")
            }
            val bytes = connection.inputStream.use { it.readBytes() }
            if (bytes.isEmpty()) {
                return FailResult("Empty response body")
            }
            val text = VideoPlayerActivity.decodeSubtitleBytes(bytes)
                ?: return FailResult("Could not decompress/extract subtitle data")
            val trimmed = text.trim().toString()
            // The check runs on the trimmed text so leading whitespace cannot hide the markup, and
            // the html test ignores case.
            if (trimmed.startsWith("<!") || trimmed.lowercase(Locale.ROOT).startsWith("<html")) {
                return FailResult("Server returned HTML page (link expired or requires auth)")
            }
            // SRT and WebVTT timing lines both contain "-->", so text without it is rejected
            // before parsing.
            if (!trimmed.contains("-->")) {
                return FailResult("Downloaded content has no SRT/VTT timecodes \u2014 not a subtitle file")
            }
            Log.d("VideoPlayer", "Downloaded ${bytes.size} bytes | preview: ${text.take(100)}")
            // Cues ordered by start time
            val cues = (if (trimmed.startsWith("WEBVTT")) VideoPlayerActivity.parseVttCues(text)
            else VideoPlayerActivity.parseSrtCues(text)).sortedBy { it.startMs }
            // An empty cue list counts as a failure, so the next URL is tried.
            if (cues.isEmpty()) {
                Log.w("VideoPlayer", "0 cues parsed. Preview:\n" + text.take(400))
                return FailResult("File parsed but 0 cues found (encoding or format issue)")
            }
            return SubtitleCuesSuccess(cues)
        } catch (e: Exception) {
            // Any thrown error, including timeouts and malformed URLs, becomes a failure showing
            // at most 80 characters of its message, or "null" when there is no message.
            return FailResult("Exception: ${e.message?.take(80)}")
        } finally {
            // This runs on every return path, so each attempt releases its connection.
            connection?.disconnect()
        }
    }
}
