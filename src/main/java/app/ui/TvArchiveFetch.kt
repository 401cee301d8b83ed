/*
 * Collects the stream ids of live channels marked tv_archive = 1 by probing player_api URLs under
 * several path prefixes. fetch works out the server and credentials, then builds each prefix and
 * endpoint URL in turn. It reads the body through fetchJsonBody and parses it as a JSON array. The
 * first response that yields any archive ids is returned; if none does, the result is an empty
 * set. fetchJsonBody returns null for a non-200 status, an oversized body or any exception, and
 * fetch then moves on to the next URL.
 */
package app.ui

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray

internal class TvArchiveFetch(private val api: XtreamApiService, private val config: Playlist) {

    fun run() = fetch()

    fun fetch(): Set<String> {
        val server = api.extractServer(config.url) ?: return emptySet()
        // Stored credentials are used only when both are non-blank; otherwise they are parsed from
        // the playlist URL, and a failed parse returns an empty set.
        val (username, password) = if (!config.username.isNullOrBlank() && !config.password.isNullOrBlank())
            URLEncoder.encode(config.username.orEmpty(), "UTF-8") to URLEncoder.encode(config.password.orEmpty(), "UTF-8")
        else
            api.parseCredentials(config.url) ?: return emptySet()
        val credQs = "username=$username&password=$password"
        // Six prefixes times two endpoints gives at most 12 requests, tried in list order starting
        // with the empty prefix.
        val prefixes = listOf("", "/live", "/api", "/api/v1", "/server", "/streaming")
        val endpoints = listOf(
            "player_api.php?action=get_live_streams",
            "player_api.php?action=live"
        )
        val result = mutableSetOf<String>()
        // Probe each prefix/endpoint combination until one returns archive-enabled channels
        for (prefix in prefixes) {
            for (ep in endpoints) {
                val qs = if (ep.contains("?")) "&" else "?"
                val url = "${server}${prefix}/$ep${qs}$credQs"
                val text = fetchJsonBody(url) ?: continue
                // A body that is not a JSON array of objects throws, and the catch below moves on
                // to the next URL.
                try {
                    val arr = JSONArray(text)
                    for (i in 0 until arr.length()) {
                        val obj = arr.getJSONObject(i)
                        // Only an exact 1 counts; a missing field defaults to 0.
                        if (obj.optInt("tv_archive", 0) == 1) {
                            val sid = obj.optString("stream_id", "")
                            // Blank ids are dropped, and the set removes duplicates.
                            if (sid.isNotBlank()) result.add(sid)
                        }
                    }
                    // An array with no archive channels counts as a miss, so probing continues
                    // with the next URL.
                    if (result.isNotEmpty()) {
                        Log.i("EPGManager", "fetchTvArchiveSet: ${result.size} archive channels from ${server}${prefix}/$ep")
                        return result
                    }
                } catch (_: Exception) {}
            }
        }
        Log.w("EPGManager", "fetchTvArchiveSet: no archive channels found")
        return emptySet()
    }

    private fun fetchJsonBody(url: String): String? {
        // Bodies are capped at 10,000,000 characters.
        val maxChars = 10_000_000
        var conn: HttpURLConnection? = null
        try {
            conn = api.openConnection3(url, connectTimeoutMs = 20000)
            // Any status other than 200, redirects included, counts as a miss.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) return null
            // Start with a capacity of 64K characters so small bodies don't reserve the full cap.
            val sb = StringBuilder(minOf(maxChars, 65536))
            InputStreamReader(conn.inputStream, Charsets.UTF_8).buffered().use { input: BufferedReader ->
                var totalChars = 0L
                val buf = CharArray(65536)
                var n: Int
                // read returns -1 at end of stream; n holds the number of characters just read.
                while (input.read(buf).also { n = it } != -1) {
                    totalChars += n
                    // Give up on bodies larger than the cap
                    if (totalChars > maxChars) { Log.w("EPGManager", "fetchJsonBody: >$maxChars chars"); return null }
                    sb.append(buf, 0, n)
                }
            }
            return sb.toString()
        } catch (e: Exception) { Log.d("EPGManager", "fetchJsonBody: ${e.message}"); return null }
        finally { conn?.disconnect() }
    }

}

// What TvArchiveFetch needs of the EPG manager
private fun EpgManager.extractServer(url: String) = EpgManager.extractServer(url)
/**
 * Calls EpgManager's static parseCredentials; the receiver itself is not used.
 */
private fun EpgManager.parseCredentials(url: String) = EpgManager.parseCredentials(url)
/**
 * Passes the caller's connect timeout through to the receiver's openConnection.
 */
private fun EpgManager.openConnection3(url: String, connectTimeoutMs: Int) = openConnection(url, connectTimeoutMs)
