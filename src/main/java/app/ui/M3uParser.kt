/*
 * Downloads an M3U playlist over HTTP and turns it, in one streaming pass, into Channel entries
 * plus account fields read from the #EXTM3U header. Each #EXTINF line is held until the next line
 * not starting with '#', which is taken as its stream URL; the pair becomes one Channel. Each
 * entry is typed LIVE, VOD or SERIES by classify, with results cached per group title for the
 * duration of one parse call, and entries whose group or name AdultContentFilter flags are
 * dropped. The object itself holds only fixed patterns and keyword sets, so all parsing state is
 * local to parse.
 */
package app.ui

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Streaming M3U playlist parser: the playlist is read line by line.
object M3uParser {

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others in this scope.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val tvgIdPattern      = Regex("""tvg-id="([^"]*)"""")
    private val tvgNamePattern    = Regex("""tvg-name="([^"]*)"""")
    private val tvgLogoPattern    = Regex("""tvg-logo="([^"]*)"""")
    private val groupTitlePattern = Regex("""group-title="([^"]*)"""")
    /**
     * Captures the text after the line's last comma, e.g. `#EXTINF:-1 tvg-id="x",News HD` gives
     * "News HD".
     */
    private val trailingNamePattern = Regex(""",([^,\r\n]+)$""")
    /**
     * Each header pattern accepts several attribute spellings and needs a non-empty value; the
     * first match in the line wins.
     */
    private val expiresPattern = Regex("""(?:expires|expiry|exp_date|x-expire)="([^"]+)"""")
    private val usernamePattern = Regex("""(?:x-username|tvg-username|username)="([^"]+)"""")
    private val passwordPattern = Regex("""(?:x-password|tvg-password|password)="([^"]+)"""")
    private val statusPattern = Regex("""(?:x-status|status)="([^"]+)"""")
    private val maxConnectionsPattern = Regex("""(?:x-max-connections|max_connections)="([^"]+)"""")

    /**
     * Matched against whole group-title tokens first, then as plain substrings in classify's
     * fallback.
     */
    private val seriesKeywords: Set<String> = setOf(
        "series","serie","séries","série","serien","tvshow","tvshows",
        "episode","episodes","show","shows","saison","staffel","temporada",
        "anime","animation","novela","telenovela","miniseries","dorama"
    )
    private val seriesPhrases: List<String> = listOf(
        "tv show","tv shows","tv series","web series","mini series","mini-series"
    )
    private val vodKeywords: Set<String> = setOf(
        "movie","movies","film","films","vod","cinema",
        "pelicula","peliculas","película","películas",
        "filmes","filme","kino","bollywood","documentary","documentaries",
        "documentaire","documentaires","docu","stream-vod"
    )
    private val liveKeywords: Set<String> = setOf(
        "live","channel","channels","canal","canales","chaînes","chaines",
        "sport","sports","news","radio","music","kids","entertainment"
    )
    /**
     * Matches forms such as "S01E05", "S2 . E12" and "1x05"; matching is case-sensitive, so
     * "s01e05" doesn't match.
     */
    private val episodePattern = Regex("""(?:S\d{1,2}\s*[._-]?\s*E\d{1,3}|\d{1,2}x\d{1,3})""")

    private val videoExtensions: Set<String> = setOf(
        "mp4","mkv","avi","mov","wmv","flv","m4v","mpg","mpeg","webm"
    )

    private val streamExtensions: Set<String> = setOf("m3u8","ts","m3u")

    @JvmStatic
    fun fetch(url: String): M3uMeta {
        // Replaced by the Location header on each redirect, so every attempt requests the newest
        // address.
        var requestUrl = url

        // At most five requests are made; if none returns 200, the throw after the loop is
        // reached.
        repeat(5) {
            val conn = URL(requestUrl).openConnection() as HttpURLConnection
            // HttpURLConnection follows same-protocol redirects itself; 3xx codes it hands back,
            // such as an http-to-https switch, are followed by the loop.
            conn.instanceFollowRedirects = true
            conn.requestMethod = "GET"
            conn.connectTimeout = 30_000
            // Large playlists can take long to stream, hence the two-minute read timeout.
            conn.readTimeout = 120_000
            conn.setRequestProperty(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36",
            )
            conn.setRequestProperty("Accept", "*/*")
            conn.setRequestProperty("Connection", "keep-alive")

            val statusCode: Int = conn.responseCode

            when (statusCode) {
                HttpURLConnection.HTTP_OK -> {
                    // A 1 MiB buffer cuts the number of reads on playlists with tens of thousands
                    // of lines.
                    val reader = BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8), 1_048_576)
                    try {
                        // repeat is inline, so this return leaves fetch; the finally block still
                        // closes the stream and connection if parse throws.
                        return parse(reader)
                    } finally {
                        reader.close()
                        conn.disconnect()
                    }
                }
                in 300..399 -> {
                    val newLocation = conn.getHeaderField("Location")
                    if (newLocation != null) {
                        conn.disconnect()
                        requestUrl = newLocation
                    }
                }
                else -> {
                    // Any status that is neither 200 nor 3xx, including other 2xx codes, aborts
                    // the fetch.
                    throw Exception("HTTP $statusCode for $requestUrl")
                }
            }
        }

        throw Exception("Too many redirects")
    }

    // Logs the per-type counts and the first few parsed entries.
    fun logSummary(channels: ArrayList<Channel>) {
        val live   = channels.count { it.streamType == ChannelType.LIVE }
        val vod    = channels.count { it.streamType == ChannelType.VOD }
        val series = channels.count { it.streamType == ChannelType.SERIES }
        Log.d("M3UParser", "Parsed ${channels.size} total → LIVE=$live  VOD=$vod  SERIES=$series")
        channels.take(3).forEach { ch ->
            Log.d("M3UParser", "  [${ch.streamType}] '${ch.name}' | group='${ch.groupTitle}' | url=...${ch.streamUrl.takeLast(25)}")
        }
    }

    // Group titles repeat across many entries, so each group's type is
    // classified once and then taken from the cache.
    fun parse(reader: BufferedReader): M3uMeta {
        // Presized for large playlists so the list rarely has to grow while parsing.
        val channels            = ArrayList<Channel>(50_000)
        val groupTitleTypeCache = HashMap<String, ChannelType>()

        var currentPendingExtInf: String? = null
        var expires:     String? = null
        var username:    String? = null
        var password:    String? = null
        var status:      String? = null
        var maxConnections: Int? = null

        // lineSequence pulls lines lazily from the reader; closing the reader is left to the
        // caller.
        reader.lineSequence().forEach { line ->
            if (line.isEmpty()) return@forEach

            when (line[0]) {
                '#' -> {
                    // Each #EXTM3U line overwrites all five header values, so a later header with
                    // fewer attributes sets the missing ones back to null.
                    if (line.startsWith("#EXTM3U")) {
                        expires = expiresPattern.find(line)?.groupValues?.get(1)
                        username = usernamePattern.find(line)?.groupValues?.get(1)
                        password = passwordPattern.find(line)?.groupValues?.get(1)
                        status = statusPattern.find(line)?.groupValues?.get(1)
                        maxConnections = maxConnectionsPattern.find(line)?.groupValues?.get(1)?.toIntOrNull()
                        return@forEach
                    }
                    // Other '#' lines are ignored and leave the pending #EXTINF in place, so tag
                    // lines may sit between an #EXTINF and its URL.
                    if (line.startsWith("#EXTINF:")) {
                        currentPendingExtInf = line
                    }
                }
                else -> {
                    // A URL line with no #EXTINF before it is skipped.
                    val extinfLine = currentPendingExtInf ?: return@forEach
                    // Cleared so each #EXTINF is paired with exactly one URL.
                    currentPendingExtInf = null

                    val streamUrl = line.trim()

                    val tvgId         = tvgIdPattern.find(extinfLine)?.groupValues?.get(1)
                    // A blank tvg-logo is stored as null rather than an empty string.
                    val coverUrl      = tvgLogoPattern.find(extinfLine)?.groupValues?.get(1)?.trim()?.ifEmpty { null }
                    val groupTitle    = groupTitlePattern.find(extinfLine)?.groupValues?.get(1)
                    // Name falls back from tvg-name to the text after the last comma, then to
                    // "Unknown Channel".
                    val name          = tvgNamePattern.find(extinfLine)?.groupValues?.get(1)?.trim()?.ifEmpty { null }
                        ?: trailingNamePattern.find(extinfLine)?.groupValues?.get(1)?.trim()?.ifEmpty { null }
                        ?: "Unknown Channel"

                    // Cache: group-title string → type
                    val type = groupTitle?.let { groupTitleTypeCache[it] }
                        ?: classify(groupTitle, name, streamUrl)
                            .also { groupTitleTypeCache[groupTitle ?: ""] = it }

                    // The name hash fills the low bits and the URL hash is shifted into the high
                    // 32; e.g. hashes 5 and 1 give 4294967301, written as "1z141z9" in base 36.
                    // Equal name and URL always give the same id.
                    val uniqueId = (name.hashCode().toLong() xor (streamUrl.hashCode().toLong() shl 32))
                        .toString(36)
                    // Filtered entries are dropped silently and are not counted anywhere.
                    val isAdult = arrayOf(groupTitle, name).any { AdultContentFilter.isAdult(it) }
                    if (!isAdult) {
                        channels.add(
                            Channel(uniqueId, name, streamUrl, coverUrl, groupTitle, tvgId, streamType = type)
                        )
                    }
                }
            }
        }

        // Header values come from the last #EXTM3U line read, or null if none was present.
        return M3uMeta(
            channels = channels,
            expDate = expires,
            username = username,
            password = password,
            status = status,
            maxConnections = maxConnections
        )
    }

    /**
     * Tries group-title keywords, then an episode pattern in the name, then the URL's extension,
     * then a URL segment, and returns LIVE if nothing decides.
     */
    private fun classify(groupTitle: String?, name: String, url: String): ChannelType {

        // ── 1. Group title keywords ─────────────────────────────────────────

        val raw = groupTitle?.trim() ?: ""
        if (raw.isNotEmpty()) {
            val lower = raw.lowercase(Locale.ROOT)

            // Strategy A: split on | : – - _ and whitespace
            val tokens = lower.split(Regex("[|:–\\-_\\s]+")).filter { it.length >= 2 }
            // Tokens are checked in title order, so "Sports | Movies" returns LIVE from its first
            // token even though "movies" is a VOD keyword.
            for (tk in tokens) {
                when (tk) {
                    in seriesKeywords -> return ChannelType.SERIES
                    in vodKeywords    -> return ChannelType.VOD
                    in liveKeywords   -> return ChannelType.LIVE
                }
            }

            // Strategy B: multi-word phrases ("tv shows", "tv series")
            if (seriesPhrases.any { lower.contains(it) }) return ChannelType.SERIES

            // Strategy C: substring fallback for compound group titles
            if (seriesKeywords.any { lower.contains(it) }) return ChannelType.SERIES
            // Catches compound titles such as "newmovies", which contain a keyword without being
            // split off as a token.
            if (vodKeywords.any    { lower.contains(it) }) return ChannelType.VOD
            if (liveKeywords.any   { lower.contains(it) }) return ChannelType.LIVE
        }

        // ── 2. Channel name: S01E01 / 1x01 patterns ─────────────────────────
        if (episodePattern.containsMatchIn(name)) return ChannelType.SERIES

        // ── 3. URL file extension ─────────────────────────────────────────────
        val lowerUrl = url.lowercase(Locale.ROOT)
        // The query is stripped so "a.mkv?token=1.2" yields the extension "mkv", not "2".
        val urlPath  = lowerUrl.substringBefore('?')
        val ext      = urlPath.substringAfterLast('.', "").take(5)
        if (ext.isNotEmpty() && ext.all { it.isLetter() }) {
            when {
                ext in videoExtensions -> return ChannelType.VOD
                // Playlist and transport-stream extensions are taken as live streams.
                ext == "ts" || ext == "m3u" || ext == "m3u8" -> return ChannelType.LIVE
            }
        }

        // ── 4. URL path segment ──────────────────────────────────────────────
        val seg = urlPath.split("/").filter { it.isNotBlank() }
        if (seg.size >= 2) when (seg[1].lowercase(Locale.ROOT)) {
            "movie"  -> return ChannelType.VOD
            "series" -> return ChannelType.SERIES
            "live"   -> return ChannelType.LIVE
        }

        // ── 5. Default ────────────────────────────────────────────────────────
        return ChannelType.LIVE
    }
}
