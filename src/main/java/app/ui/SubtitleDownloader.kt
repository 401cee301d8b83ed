package app.ui

import com.teltevo.player.SeriesDetailsActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class SubtitleDownloader(
    private val url: String,
    private val activity: SeriesDetailsActivity,
    private val directory: File?
) {
    fun run(): String? {
        if (url.startsWith("file://")) return url
        
        if (url.startsWith("http")) {
            // Any http URL needs a non-null directory, and because this !! sits outside the try, a
            // null throws out of run instead of returning null.
            val baseDir = directory!!
            
            var connection: HttpURLConnection? = null
            try {
                connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connectTimeout = 15000
                connection.readTimeout = 15000
                connection.instanceFollowRedirects = true
                
                val responseCode = connection.responseCode
                // A 3xx that survives redirect following, or any 4xx or 5xx, falls through to
                // null.
                if (responseCode in 200..299) {
                    val bytes = connection.inputStream.use { it.readBytes() }
                    connection.disconnect()
                    
                    val subsDir = File(baseDir, "subs")
                    subsDir.mkdirs()
                    
                    // The millisecond timestamp gives each saved file its own name unless two
                    // downloads land in the same millisecond.
                    val file = File(subsDir, "sub_original_${System.currentTimeMillis()}.srt")
                    file.writeBytes(bytes)
                    return file.toURI().toString()
                }
                connection.disconnect()
            } catch (e: Exception) {
                // ignore
            } finally {
                connection?.disconnect()
            }
        }
        return null
    }
}
