package app.ui

import android.util.Log
import com.teltevo.player.SeriesDetailsActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SeriesDetailsActivity.subtitleLoadTask(url: String): List<Cue> {
    return try {
        val raw: String
        if (url.startsWith("file://")) {
            val file = File(URI(url))
            if (!file.exists()) return emptyList()
            raw = file.readText(Charsets.UTF_8)
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 8000
            conn.readTimeout = 10000
            conn.instanceFollowRedirects = true
            conn.setRequestProperty("User-Agent", "Mozilla/5.0")
            val code = conn.responseCode
            // Redirects are already followed, so a redirect to a working URL yields its final
            // code. Only 200 through 299 goes on.
            if (code !in 200..299) {
                conn.disconnect()
                return emptyList()
            }
            // The finally block disconnects even when reading fails; the exception then reaches
            // the outer catch.
            val bytes = try {
                conn.inputStream.use { it.readBytes() }
            } finally {
                conn.disconnect()
            }
            // The cacheDir on the right is the activity's cache directory; the local of the same
            // name shadows it from here on.
            val cacheDir = File(cacheDir, "subs").also { it.mkdirs() }
            val tmpFile = File(cacheDir, "sub_${System.currentTimeMillis()}.srt")
            tmpFile.writeBytes(bytes)
            withContext(Dispatchers.Main) {
                (SeriesFileUriCoroutine(this@subtitleLoadTask, tmpFile, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)(this)
            }
            raw = bytes.toString(Charsets.UTF_8)
        } else {
            return emptyList()
        }

        // The extension is the text after the last dot, with any query cut off: "sub.VTT?token=1"
        // gives "vtt".
        val ext = url.substringAfterLast(".").lowercase().let { e ->
            val q = e.indexOf("?")
            if (q != -1) e.substring(0, q) else e
        }
        // Text starting with WEBVTT is parsed as VTT even without a .vtt extension; everything
        // else goes to the SRT parser.
        if (ext == "vtt" || raw.trim().startsWith("WEBVTT")) {
            parseVtt(raw)
        } else {
            parseSrt(raw)
        }
    } catch (e: Exception) {
        Log.w("SeriesDetails", "loadAndParseCues: ${e.message}")
        emptyList()
    }
}
