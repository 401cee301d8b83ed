/*
 * Fetches and caches electronic programme guide data for IPTV playlists from two kinds of source:
 * XMLTV files, possibly gzipped, read with XmlPullParser, and Xtream-style player_api.php or
 * epg.php JSON endpoints, read with Gson's streaming JsonReader or with org.json. Every playlist
 * switch goes through resetIfPlaylistChanged, which raises epoch and empties all caches. Each
 * fetcher receives the epoch its caller captured, and it stops looping or drops its result once
 * that value is stale. Results are kept at several levels: a one-hour XMLTV guide with name
 * indexes, bulk JSON maps per epoch, per-range results, short per-channel listings and parsed
 * XMLTV files per URL. The suspend entry points run on Dispatchers.IO through EpgProgramsLoader
 * and EpgDayProgramsJob, which call the private fetchers through the companion's static wrappers.
 */
package app.ui

import android.util.Base64
import android.util.Log
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.FilterInputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class EpgManager(activityHolder: ActivityHolder) {

    /**
     * XMLTV programmes keyed by the channel id exactly as written in the file; loadXmltv replaces
     * the whole map at once, and resetIfPlaylistChanged empties it.
     */
    @Volatile @JvmField var channels   : Map<String, List<EPGProgram>> = emptyMap()
    /**
     * Maps a lowercased channel id or display-name to the real id; parseXmltv builds it together
     * with channels.
     */
    @Volatile private var lowerNames   : Map<String, String> = emptyMap()
    /**
     * Maps a lowercased name, with everything but a-z and 0-9 removed, to the real id; for example
     * "Sport 1 HD" becomes "sport1hd".
     */
    @Volatile private var normalizedNames: Map<String, String> = emptyMap()
    /**
     * fetchedAt, loading, loadedEpoch and xmltvFailed gate loadXmltv. For the same epoch, a guide
     * is reused for XMLTV_TTL_MS, and neither a load in progress nor a failed try is repeated.
     */
    @Volatile private var fetchedAt    = 0L
    @Volatile private var loading      = false
    /**
     * -1 means no XMLTV load has begun for any epoch, since epoch itself starts at 0.
     */
    @Volatile private var loadedEpoch  = -1
    @Volatile private var xmltvFailed  = false

    /**
     * Counter raised on every playlist change; fetchers get the value seen at call time and give
     * up or discard results when this field no longer equals it.
     */
    @Volatile @JvmField var epoch     = 0
    /**
     * Identifier last passed to resetIfPlaylistChanged; it is compared by value, so passing the
     * same id again resets nothing.
     */
    @Volatile private var playlist    = ""

    /**
     * Per channel id: (epoch, fetch time, programmes) from the get_short_epg calls. fetchShortEpg
     * and fetchExtendedShortEpg both read and write it, so within SHORT_EPG_TTL_MS either may be
     * served the other's list.
     */
    private val shortEpgCache = ConcurrentHashMap<String, Triple<Int, Long, List<EPGProgram>>>()
    /**
     * Per channel id: (epoch, fetch time, programmes) from fetchChannelEpg, valid for
     * SHORT_EPG_TTL_MS and only under the epoch it was stored with.
     */
    private val listingCache  = ConcurrentHashMap<String, Triple<Int, Long, List<EPGProgram>>>()
    /**
     * Concurrent set of strings, emptied on every playlist change.
     */
    @JvmField val fetchedKeys = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    // Bulk Xtream listings per playlist epoch, keyed by channel id
    internal val epochCache = ConcurrentHashMap<Int, Map<String, List<EPGProgram>>>()

    @JvmField val lock = Any()

    // Day loads in progress (EpgDayProgramsJob), as "channelId:dayStart", guarded by lock
    @JvmField val seenIds = HashSet<String>()

    /**
     * Acts only when the id differs. It raises epoch first, so loops still running for the old
     * playlist see the change at their next check; then it empties every cache and all XMLTV
     * state, so nothing of the old playlist is served.
     */
    private fun resetIfPlaylistChanged(newPlaylist: String) {
        if (newPlaylist != playlist) {
            Log.d(TAG, "EPG: playlist '$playlist'→'$newPlaylist' epoch→${epoch + 1}")
            epoch++
            shortEpgCache.clear()
            listingCache.clear()
            fetchedKeys.clear()
            channels      = emptyMap()
            lowerNames    = emptyMap()
            fetchedAt     = 0L
            // loading is cleared even if a load for the old epoch is still running; that load's
            // result is then discarded by the epoch check in loadXmltv before it is stored.
            loading       = false
            xmltvFailed   = false
            loadedEpoch   = -1
            normalizedNames = emptyMap()
            urlCache.clear()
            epochCache.clear()
            resultCache.clear()
            seenProgramKeys.clear()
            playlist = newPlaylist
        }
    }

    // Returns null when the bulk listing of this epoch is missing or doesn't know the channel
    private fun getCachedPrograms(
        curEpoch: Int, ch: Channel, queryKey: Pair<String, Long>, from: Long, to: Long
    ): List<EPGProgram>? {
        val ec = epochCache[curEpoch] ?: return null
        val fromCache = ec[ch.id]
            ?: emptyList()
        // Three outcomes are possible. If the channel has programmes overlapping [from, to), they
        // are deduped, stored in resultCache and returned. If the channel has no programmes in a
        // non-empty map, null is returned so the caller may go to the network. If the channel is
        // present but nothing overlaps, or the map itself is empty, an empty list is returned and
        // the caller stops.
        if (fromCache.isNotEmpty()) {
            // Overlap test: a programme from 1,000 to 2,000 ms is kept for from = 1,500 and to =
            // 3,000, since 1,000 < 3,000 and 2,000 > 1,500; a programme ending exactly at from is
            // dropped.
            val filtered = fromCache.filter { it.startTime < to && it.endTime > from }
            if (filtered.isNotEmpty()) {
                val result = filtered.dedupe()
                resultCache[queryKey] = result
                return result
            }
        } else if (ec.isNotEmpty()) {
            return null
        }
        return emptyList()
    }

    /**
     * Downloads and parses one XMLTV URL into three maps: programmes by channel id, lowercase
     * names to id, and normalized names to id. It returns null on a non-200 status, on any
     * exception, or when no programme survived parsing, so callers move on to their next
     * candidate; the connection is always disconnected.
     */
    private fun fetchXmltv(url: String): Triple<Map<String, List<EPGProgram>>, Map<String, String>, Map<String, String>>? {
        val programmes   = LinkedHashMap<String, MutableList<EPGProgram>>()
        val channelNames = LinkedHashMap<String, String>()
        val normNames    = LinkedHashMap<String, String>()
        var conn: HttpURLConnection? = null
        return try {
            conn = openStreamConnection(url)
            if (conn.responseCode != 200) return null
            val encoding = conn.contentEncoding ?: ""
            val stream: FilterInputStream = BufferedInputStream(conn.inputStream, XMLTV_BUFFER_SIZE)
            // Decompresses when the URL ends in .gz in any letter case, or when the server reports
            // gzip content encoding; otherwise the buffered stream is parsed as it is.
            val reader: java.io.InputStream = if (url.endsWith(".gz", true) || encoding.equals("gzip", true))
                GZIPInputStream(stream, GZIP_BUFFER_SIZE) else stream
            parseXmltv(reader, programmes, channelNames, normNames)
            reader.close()
            if (programmes.isNotEmpty()) Triple(programmes, channelNames, normNames) else null
        } catch (e: Exception) {
            Log.d(TAG, "tryXmltv ${url.substringBefore('?')}: ${e.message}")
            null
        } finally { conn?.disconnect() }
    }

    /**
     * Single forward pass over the document. Channel elements fill the two name maps, programme
     * elements inside the time window become EPGProgram entries grouped by their channel
     * attribute, and every other event is stepped over.
     */
    private fun parseXmltv(
        stream       : java.io.InputStream,
        programmes   : LinkedHashMap<String, MutableList<EPGProgram>>,
        channelNames : LinkedHashMap<String, String>,
        normNames    : LinkedHashMap<String, String>
    ) {
        val factory = XmlPullParserFactory.newInstance()
        // With namespaces off, parser.name is the plain tag name that the checks below compare
        // against.
        factory.isNamespaceAware = false
        val parser = factory.newPullParser()
        // The input is always decoded as UTF-8, whatever the XML prolog declares.
        parser.setInput(stream, "UTF-8")

        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when {
                // The id is stored lowercased in channelNames and also in normalized form, and
                // parseNameTags then adds every display-name; a channel with a blank id is
                // consumed whole and left out.
                event == XmlPullParser.START_TAG && parser.name == "channel" -> {
                    val id = parser.getAttributeValue(null, "id")?.trim() ?: ""
                    if (id.isNotBlank()) {
                        channelNames[id.lowercase()] = id
                        // Normalization keeps only a-z and 0-9, so an id made only of other
                        // characters normalizes to an empty string and gets no entry in normNames.
                        id.lowercase().replace(Regex("[^a-z0-9]"), "")
                            .takeIf { it.isNotEmpty() }?.let { normNames[it] = id }
                        parseNameTags(parser, id, channelNames, normNames)
                    } else skipElement(parser, "channel")
                }
                event == XmlPullParser.START_TAG && parser.name == "programme" -> {
                    val chId    = parser.getAttributeValue(null, "channel")?.trim() ?: ""
                    val startS  = parser.getAttributeValue(null, "start")
                    val stopS   = parser.getAttributeValue(null, "stop")

                    // A programme missing its channel, start or stop, or whose times
                    // parseXmltvTime rejects, is consumed whole with skipElement, and the loop
                    // moves straight to the next event.
                    if (chId.isBlank() || startS == null || stopS == null) {
                        skipElement(parser, "programme"); event = parser.next(); continue
                    }
                    val startMs = parseXmltvTime(startS)
                    if (startMs == null) {
                        skipElement(parser, "programme"); event = parser.next(); continue
                    }
                    val stopMs  = parseXmltvTime(stopS)
                    if (stopMs == null) {
                        skipElement(parser, "programme"); event = parser.next(); continue
                    }

                    // now is read once per programme. Only programmes ending after one week ago
                    // and starting before three days ahead are kept; one that ended eight days
                    // ago, for example, is skipped.
                    val now = System.currentTimeMillis()
                    if (stopMs < now - WEEK_MS || startMs > now + PLAYBACK_AHEAD_MS) {
                        skipElement(parser, "programme")
                    } else {
                        var title = ""; var desc = ""; var category = ""; var lang = ""; var icon = ""
                        var pe = parser.next()
                        // Reads children up to this programme's end tag. When there are several
                        // title, desc or category tags, the last one wins, and the lang kept is
                        // that of the last title.
                        while (!(pe == XmlPullParser.END_TAG && parser.name == "programme")) {
                            if (pe == XmlPullParser.START_TAG) {
                                when (parser.name) {
                                    "title"    -> { lang = parser.getAttributeValue(null, "lang") ?: ""
                                        title = readText(parser) }
                                    "desc"     -> desc     = readText(parser)
                                    "category" -> category = readText(parser)
                                    "icon"     -> { icon = parser.getAttributeValue(null, "src") ?: ""
                                        skipElement(parser, "icon") }
                                    else       -> skipElement(parser, parser.name)
                                }
                            }
                            pe = parser.next()
                        }
                        // Programmes without a title are dropped, and blank optional fields become
                        // null.
                        if (title.isNotBlank()) {
                            programmes.getOrPut(chId) { mutableListOf() }.add(
                                EPGProgram(
                                    channelId   = chId,
                                    title       = title,
                                    description = desc.ifBlank { null },
                                    genre       = category.ifBlank { null },
                                    language    = lang.ifBlank { null },
                                    icon        = icon.ifBlank { null },
                                    startTime   = startMs,
                                    endTime     = stopMs
                                )
                            )
                        }
                    }
                }
            }
            event = parser.next()
        }
    }

    /**
     * Consumes the rest of a channel element up to its end tag. Every non-blank display-name is
     * mapped, lowercased and also normalized, to the channel id; a name shared by two channels
     * ends up pointing to the later one.
     */
    private fun parseNameTags(
        parser     : XmlPullParser,
        id         : String,
        channelNames: LinkedHashMap<String, String>,
        normNames  : LinkedHashMap<String, String>
    ) {
        var eParser = parser
        var pe = eParser.next()
        while (!(pe == XmlPullParser.END_TAG && eParser.name == "channel")) {
            if (pe == XmlPullParser.START_TAG && eParser.name == "display-name") {
                val n = readText(eParser)
                if (n.isNotBlank()) {
                    channelNames[n.lowercase()] = id
                    n.lowercase().replace(Regex("[^a-z0-9]"), "")
                        .takeIf { it.isNotEmpty() }?.let { normNames[it] = id }
                }
            }
            pe = eParser.next()
        }
    }

    /**
     * nextText requires the parser to be on a START_TAG and leaves it on the matching END_TAG; an
     * element holding child tags, or any parse error, yields an empty string.
     */
    private fun readText(parser: XmlPullParser): String = try {
        parser.nextText().trim()
    } catch (_: Exception) { "" }

    /**
     * Called with the parser on a start tag named tag. Only nested tags of that same name change
     * the depth, and the method returns after the matching end tag, or earlier at end of document
     * or on any parser error.
     */
    private fun skipElement(parser: XmlPullParser, tag: String) {
        var depth = 1
        while (depth > 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> if (parser.name == tag) depth++
                    XmlPullParser.END_TAG   -> if (parser.name == tag) depth--
                    XmlPullParser.END_DOCUMENT -> break
                    else -> {}
                }
            } catch (_: Exception) { break }
        }
    }

    // ── XMLTV time ────────────────────────────────────────────────────────────

    private fun parseXmltvTime(ts: String): Long? {
        // Expects YYYYMMDDhhmmss, optionally followed by a space and a ±hhmm or ±hh:mm offset; a
        // string shorter than 14 characters is rejected, and so are non-numeric fields.
        val s = ts.trim()
        if (s.length < 14) return null
        return try {
            val year  = s.substring(0, 4).toInt()
            val month = s.substring(4, 6).toInt()
            val day   = s.substring(6, 8).toInt()
            val hour  = s.substring(8, 10).toInt()
            val min   = s.substring(10, 12).toInt()
            val sec   = s.substring(12, 14).toInt()
            // The offset is read only when the string has at least 20 characters, starting at
            // index 15. For "…hhmmss +0530" the sign is +, parts is "0530", and the offset is 5 ×
            // 3,600,000 + 30 × 60,000 = 19,800,000 ms. Without the space the string has only 19
            // characters, and the time is taken as UTC.
            val offset = if (s.length >= 20) {
                s.substring(15)
                    .trim()
                    .takeIf { it.length >= 5 }
                    ?.let { off ->
                        val sign = if (off[0] == '-') -1L else 1L
                        val parts = off.substring(1).replace(":", "")
                        if (parts.length >= 4)
                            sign * ((parts.substring(0, 2).toInt() * 3_600_000L) +
                                (parts.substring(2, 4).toInt() * 60_000L))
                        else 0L
                    } ?: 0L
            } else 0L
            // The fields are set as UTC wall time and the offset is then subtracted, so a time
            // given at +0530 lands 19,800,000 ms earlier in epoch milliseconds.
            val cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"))
            cal.set(year, month - 1, day, hour, min, sec)
            cal.set(java.util.Calendar.MILLISECOND, 0)
            cal.timeInMillis - offset
        } catch (_: Exception) { null }
    }

    // ── XMLTV lookup ───────────────────────────────────────────────────────────

    fun findChannel(name: String): List<EPGProgram> {
        // Tries four lookups in order: the exact key, a case-insensitive scan of every key, the
        // lowercase name index, and then the normalized index. The normalized index is used only
        // when the normalized name has at least three characters; "T.V." normalizes to "tv" and
        // stops before that step.
        if (channels.isEmpty()) return emptyList()
        val nameLower = name.lowercase()
        val normalized = nameLower.replace(Regex("[^a-z0-9]"), "")

        channels[name]?.let { return it }
        // This step is a linear scan over all channel ids.
        channels.entries.find { it.key.lowercase() == nameLower }?.let { return it.value }
        lowerNames[nameLower]?.let { actualId -> channels[actualId]?.let { return it } }
        if (normalized.length >= 3)
            normalizedNames[normalized]?.let { actualId -> channels[actualId]?.let { return it } }
        return emptyList()
    }

    // ── Xtream JSON API ────────────────────────────────────────────────────────

    private fun readEpgRoot(reader: JsonReader, curEpoch: Int): Map<String, List<EPGProgram>> {
        val emptyResult = emptyMap<String, List<EPGProgram>>()

        return when (reader.peek()) {
            JsonToken.BEGIN_ARRAY -> readProgramsArray(reader, curEpoch = curEpoch)

            JsonToken.BEGIN_OBJECT -> {
                val result = mutableMapOf<String, MutableList<EPGProgram>>()
                reader.beginObject()
                while (reader.hasNext()) {
                    // Checked between keys: once epoch has moved on, the reader is closed and an
                    // empty map is returned, which callers treat like a source that gave nothing.
                    if (epoch != curEpoch) { reader.close(); return emptyResult }

                    when (reader.nextName()) {
                        "epg_listings", "epg_data" -> {
                            for ((chId, programs) in readProgramsArray(reader, curEpoch = curEpoch)) {
                                result.getOrPut(chId) { mutableListOf() }.addAll(programs)
                            }
                        }
                        "EPG" -> {
                            reader.beginObject()
                            while (reader.hasNext()) {
                                if (epoch != curEpoch) { reader.close(); return emptyResult }
                                val chId = reader.nextName()
                                // Under "EPG" the object key is the channel id, passed on as
                                // fixedChannelId; a stream_id field inside an entry still
                                // overrides it.
                                for ((k, v) in readProgramsArray(reader, fixedChannelId = chId, curEpoch = curEpoch)) {
                                    result.getOrPut(k) { mutableListOf() }.addAll(v)
                                }
                            }
                            reader.endObject()
                        }
                        "data" -> {
                            reader.beginObject()
                            while (reader.hasNext()) {
                                if (epoch != curEpoch) { reader.close(); return emptyResult }
                                if (reader.nextName() == "epg_listings") {
                                    for ((chId, programs) in readProgramsArray(reader, curEpoch = curEpoch)) {
                                        result.getOrPut(chId) { mutableListOf() }.addAll(programs)
                                    }
                                } else reader.skipValue()
                            }
                            reader.endObject()
                        }
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                result
            }

            else -> emptyResult
        }
    }

    /**
     * Reads one array of programme objects and groups them by channel id. Each field is accepted
     * under several spellings, and for each field the first non-zero or non-empty value wins.
     */
    private fun readProgramsArray(
        reader      : JsonReader,
        fixedChannelId: String? = null,
        curEpoch    : Int
    ): Map<String, List<EPGProgram>> {
        val result = mutableMapOf<String, MutableList<EPGProgram>>()

        reader.beginArray()
        while (reader.hasNext()) {
            if (epoch != curEpoch) { reader.close(); return emptyMap() }

            // channelId starts as fixedChannelId. channel_id and id fill it only while it is still
            // null. stream_id always overwrites it, and a stream_id that is neither a number nor a
            // string resets it to null.
            var channelId: String? = fixedChannelId
            var title     = ""
            var desc: String? = null
            var genre: String? = null
            var lang: String?  = null
            // Zero means unset; start_timestamp, start_ts, start_epoch and their stop and end
            // counterparts are read as seconds and multiplied by 1,000.
            var startMs   = 0L
            var stopMs    = 0L

            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "channel_id"  -> if (channelId == null) channelId = reader.nextString() else reader.skipValue()
                    "id"          -> if (channelId == null) channelId = reader.nextString() else reader.skipValue()
                    "stream_id"   -> channelId = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong().toString()
                        JsonToken.STRING -> reader.nextString()
                        else             -> { reader.skipValue(); null }
                    }
                    "title", "name", "program_name" -> if (title.isEmpty()) title = reader.nextString() else reader.skipValue()
                    "description", "desc", "program_description" -> if (desc == null) desc = reader.nextString() else reader.skipValue()
                    "category", "category_name"   -> if (genre == null) genre = reader.nextString() else reader.skipValue()
                    "lang"        -> if (lang  == null) lang  = reader.nextString() else reader.skipValue()
                    "start_timestamp", "start_ts", "start_epoch" ->
                        if (startMs == 0L) startMs = reader.nextLong() * 1_000L else reader.skipValue()
                    "stop_timestamp", "end_ts", "end_timestamp", "end_epoch" ->
                        if (stopMs == 0L) stopMs = reader.nextLong() * 1_000L else reader.skipValue()
                    "end", "stop" ->
                        if (stopMs == 0L) {
                            // A string stop or start at or below 1,000,000,000,000 is taken as
                            // seconds and scaled, so 1,700,000,000 becomes 1,700,000,000,000 ms,
                            // while a 13-digit value stays as milliseconds. An unparsable string
                            // gives 0, and the entry is dropped below.
                            stopMs = reader.nextString().toLongOrNull() ?: 0L
                            if (stopMs <= 1_000_000_000_000L) stopMs *= 1_000L
                        } else reader.skipValue()
                    "start" ->
                        if (startMs == 0L) {
                            startMs = reader.nextString().toLongOrNull() ?: 0L
                            if (startMs <= 1_000_000_000_000L) startMs *= 1_000L
                        } else reader.skipValue()
                    else -> reader.skipValue()
                }
            }
            reader.endObject()

            // Entries without a channel id, a start, a stop or a title are dropped. Title,
            // description and genre are Base64-decoded when possible and kept raw otherwise.
            val chId = channelId ?: continue
            if (startMs == 0L || stopMs == 0L || title.isEmpty()) continue

            result.getOrPut(chId) { mutableListOf() }.add(
                EPGProgram(
                    channelId   = chId,
                    title       = decodeBase64Safe(title),
                    description = desc?.let { decodeBase64Safe(it) },
                    genre       = genre?.let { decodeBase64Safe(it) },
                    language    = lang?.takeIf { it.isNotBlank() },
                    icon        = null,
                    startTime   = startMs,
                    endTime     = stopMs
                )
            )
        }
        reader.endArray()
        return result
    }

    /**
     * Streams the response straight into readEpgRoot without holding the whole body. A non-200
     * status or any error becomes an empty map, except cancellation, which is rethrown so the
     * calling coroutine stops.
     */
    private fun fetchJsonMap(url: String, curEpoch: Int): Map<String, List<EPGProgram>> {
        var conn: HttpURLConnection? = null
        return try {
            conn = openConnection(url, HTTP_TIMEOUT_MED)
            if (conn.responseCode != 200) return emptyMap()
            JsonReader(InputStreamReader(conn.inputStream, Charsets.UTF_8))
                .use { reader -> readEpgRoot(reader, curEpoch) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emptyMap()
        } finally { conn?.disconnect() }
    }

    /**
     * Deduped range results keyed by (channel id, range start). The range end is not part of the
     * key, so a later query with the same start but a different end gets the stored list; the
     * cache is emptied on playlist change.
     */
    @JvmField val resultCache = ConcurrentHashMap<Pair<String, Long>, List<EPGProgram>>(64)

    /**
     * Loads the bulk get_epg map into epochCache once per epoch, trying the root, /live and /api
     * in turn. It stops at the first non-empty map or as soon as the playlist changes. Explicit
     * credentials are URL-encoded; otherwise they come from the playlist URL query, and without
     * either, nothing is fetched.
     */
    suspend fun prefetchEpg(playlist: Playlist, epoch: Int) {
        if (epochCache.containsKey(epoch)) return

        withContext(Dispatchers.IO) {
            val server = extractServer(playlist.url) ?: return@withContext
            val (user, pass) =
                if (!playlist.username.isNullOrBlank() && !playlist.password.isNullOrBlank())
                    Pair(URLEncoder.encode(playlist.username!!, "UTF-8"), URLEncoder.encode(playlist.password!!, "UTF-8"))
                else parseCredentials(playlist.url) ?: return@withContext

            for (base in listOf("", "/live", "/api")) {
                if (this@EpgManager.epoch != epoch) return@withContext
                val map = fetchJsonMap("$server$base/player_api.php?action=get_epg&username=$user&password=$pass", epoch)
                // Checked again after the download, so a map fetched for a replaced playlist is
                // not stored.
                if (map.isNotEmpty() && this@EpgManager.epoch == epoch) {
                    epochCache[epoch] = map
                    return@withContext
                }
            }
        }
    }

    /**
     * Blocking call: tries each XMLTV_PATHS entry on the playlist's server and installs the first
     * non-empty guide into channels and the two name indexes.
     */
    fun loadXmltv(playlist: Playlist, epoch: Int) {
        // There are three early exits for the same epoch: a guide younger than XMLTV_TTL_MS, a
        // load already running, or an earlier try that found nothing. A new epoch passes all
        // three.
        if (loadedEpoch == epoch && System.currentTimeMillis() - fetchedAt < XMLTV_TTL_MS && channels.isNotEmpty()) return
        if (loading && loadedEpoch == epoch) return
        if (xmltvFailed && loadedEpoch == epoch) return
        // The flags are set before any network call, so a caller arriving during the download for
        // this epoch returns at the loading check above.
        loading = true
        xmltvFailed = false
        loadedEpoch = epoch

        try {
            val server = extractServer(playlist.url) ?: return
            // Explicit credentials are URL-encoded, while credentials read from the URL query are
            // used as they appear there. When either is missing, the paths are requested without a
            // query.
            val user = playlist.username?.takeIf { it.isNotBlank() }?.let { URLEncoder.encode(it, "UTF-8") } ?: parseCredentials(playlist.url)?.first
            val pass = playlist.password?.takeIf { it.isNotBlank() }?.let { URLEncoder.encode(it, "UTF-8") } ?: parseCredentials(playlist.url)?.second

            for (path in XMLTV_PATHS) {
                if (this.epoch != epoch) return
                val url = buildString {
                    append(server); append(path)
                    if (user != null && pass != null) {
                        // A path that already carries a query, such as the get.php one, is joined
                        // with & instead of ?.
                        append(if (path.contains("?")) "&" else "?")
                        append("username="); append(user)
                        append("&password="); append(pass)
                    }
                }
                Log.d(TAG, "EPG: XMLTV try $server$path")
                val result = fetchXmltv(url) ?: continue
                // The guide is stored only while the playlist is still the one this load was
                // started for.
                if (result.first.isNotEmpty() && this.epoch == epoch) {
                    channels    = result.first
                    lowerNames  = result.second
                    normalizedNames = result.third
                    fetchedAt   = System.currentTimeMillis()
                    loadedEpoch = epoch
                    Log.i(TAG, "EPG: XMLTV OK ${channels.size} channels from $server$path")
                    return
                }
            }
            Log.w(TAG, "EPG: no XMLTV source worked for $server")
            // Reached after every path failed, and it blocks retries for this epoch until the
            // playlist changes. A missing server or an epoch change returns earlier without
            // setting it; the finally block clears loading in every case.
            xmltvFailed = true
        } finally { loading = false }
    }

    /**
     * Makes sure the XMLTV guide is loaded, looks the channel up by tvgId and then by name, and
     * returns the match limited to the last week through the next three days, sorted by start.
     */
    private fun getProgramsFor(ch: Channel, playlist: Playlist, epoch: Int): List<EPGProgram> {
        loadXmltv(playlist, epoch)
        if (channels.isEmpty()) return emptyList()
        val nameHit = ch.tvgId?.takeIf { it.isNotBlank() }?.let { findChannel(it) }
            ?: emptyList()
        val programs = nameHit.ifEmpty { findChannel(ch.name) }
        return programs.sortedWindow()
    }

    /**
     * Answers a [from, to) query from resultCache first, then from the epoch's bulk map, then from
     * the network. The network step tries three base paths, each with a ranged get_epg, a plain
     * get_epg and epg.php, for up to nine requests.
     */
    private fun fetchEpgRange(ch: Channel, playlist: Playlist, epoch: Int, from: Long, to: Long): List<EPGProgram> {
        var result: List<EPGProgram> = emptyList()
        val server = extractServer(playlist.url) ?: return result
        val (user, pass) =
            if (!playlist.username.isNullOrBlank() && !playlist.password.isNullOrBlank())
                Pair(URLEncoder.encode(playlist.username!!, "UTF-8"), URLEncoder.encode(playlist.password!!, "UTF-8"))
            else parseCredentials(playlist.url) ?: return result

        // The key leaves out to; see resultCache.
        val key = Pair(ch.id, from)
        resultCache[key]?.let { return it }
        getCachedPrograms(epoch, ch, key, from, to)?.let { return it }

        val startTs = from / 1000L
        val endTs = to / 1000L
        val auth = "username=$user&password=$pass"
        val bases = listOf("", "/live", "/api")
        val endpoints = listOf(
            "player_api.php?action=get_epg&start_ts=$startTs&end_ts=$endTs",
            "player_api.php?action=get_epg",
            "epg.php?action=get_epg"
        )
        for (base in bases) {
            val root = server + base
            for (endpoint in endpoints) {
                // Checked before every request, so a bulk map stored in the meantime, for example
                // by prefetchEpg, ends the loop without another download.
                getCachedPrograms(epoch, ch, key, from, to)?.let { return it }
                if (this.epoch != epoch) return result
                val separator = if (endpoint.contains("?")) "&" else "?"
                val map = fetchJsonMap("$root/$endpoint$separator$auth", epoch)
                if (map.isEmpty() || this.epoch != epoch) continue

                // The whole map replaces the epoch's bulk cache even when this channel is absent
                // from it, and the first non-empty map ends the search. The result is then empty
                // when the channel has no overlapping programmes.
                epochCache[epoch] = map
                val filtered = (map[ch.id] ?: emptyList()).filter { it.startTime < to && it.endTime > from }
                if (filtered.isNotEmpty()) result = filtered.dedupe()
                if (result.isNotEmpty()) resultCache[key] = result
                return result
            }
        }
        return result
    }

    /**
     * Per-channel listing fetch. For each base path and each id parameter (channel_id, then
     * stream_id), it asks first with the time range and then without it, up to 12 requests,
     * stopping at the first non-empty list, which is cached for SHORT_EPG_TTL_MS. from and to are
     * only sent to the server as seconds; the returned list is not filtered by them.
     */
    private fun fetchChannelEpg(ch: Channel, playlist: Playlist, epoch: Int, from: Long, to: Long): List<EPGProgram> {
        val id = ch.id
        listingCache[id]?.let { (cachedEpoch, cachedAt, programs) ->
            if (cachedEpoch == epoch && System.currentTimeMillis() - cachedAt < SHORT_EPG_TTL_MS) return programs
        }
        val server = extractServer(playlist.url) ?: return emptyList()
        val (user, pass) =
            if (!playlist.username.isNullOrBlank() && !playlist.password.isNullOrBlank())
                Pair(URLEncoder.encode(playlist.username!!, "UTF-8"), URLEncoder.encode(playlist.password!!, "UTF-8"))
            else parseCredentials(playlist.url) ?: return emptyList()

        val startTs = from / 1000L
        val endTs = to / 1000L
        val auth = "username=$user&password=$pass"
        val bases = listOf("", "/live", "/api")
        val ranges = listOf("&start_ts=$startTs&end_ts=$endTs", "")
        val endpoints = listOf(
            "player_api.php?action=get_epg&channel_id=$id",
            "player_api.php?action=get_epg&stream_id=$id"
        )
        for (base in bases) {
            val root = server + base
            for (endpoint in endpoints) {
                for (range in ranges) {
                    if (this.epoch != epoch) return emptyList()
                    val separator = if (endpoint.contains("?")) "&" else "?"
                    val programs = fetchXtream("$root/$endpoint$separator$auth$range", id)
                    if (programs.isNotEmpty()) {
                        listingCache[id] = Triple(epoch, System.currentTimeMillis(), programs)
                        return programs
                    }
                }
            }
        }
        return emptyList()
    }

    /**
     * Asks epg.php and then player_api.php for the get_short_epg list of the channel's stream id,
     * limited to 20 entries. The raw list is cached, and both cached and fresh lists are returned
     * through sortedWindow.
     */
    private fun fetchShortEpg(ch: Channel, playlist: Playlist, epoch: Int): List<EPGProgram> {
        val id = ch.id
        shortEpgCache[id]?.let { (cachedEpoch, cachedAt, programs) ->
            if (cachedEpoch == epoch && System.currentTimeMillis() - cachedAt < SHORT_EPG_TTL_MS) return programs.sortedWindow()
        }
        val server = extractServer(playlist.url) ?: return emptyList()
        val (user, pass) =
            if (!playlist.username.isNullOrBlank() && !playlist.password.isNullOrBlank())
                Pair(URLEncoder.encode(playlist.username!!, "UTF-8"), URLEncoder.encode(playlist.password!!, "UTF-8"))
            else parseCredentials(playlist.url) ?: return emptyList()

        val urls = listOf(
            "$server/epg.php?username=$user&password=$pass&action=get_short_epg&stream_id=$id&limit=20",
            "$server/player_api.php?username=$user&password=$pass&action=get_short_epg&stream_id=$id&limit=20"
        )
        for (url in urls) {
            if (this.epoch != epoch) return emptyList()
            val programs = fetchXtream(url, id)
            if (programs.isNotEmpty()) {
                if (this.epoch == epoch) shortEpgCache[id] = Triple(epoch, System.currentTimeMillis(), programs)
                return programs.sortedWindow()
            }
        }
        return emptyList()
    }

    /**
     * Same get_short_epg call, but for up to 5,000 entries spanning the last week to three days
     * ahead: first with start_epoch and end_epoch, then without them, each on both scripts. The
     * lists are returned unsorted and unfiltered.
     */
    private fun fetchExtendedShortEpg(ch: Channel, playlist: Playlist, epoch: Int): List<EPGProgram> {
        val id = ch.id
        shortEpgCache[id]?.let { (cachedEpoch, cachedAt, programs) ->
            if (cachedEpoch == epoch && System.currentTimeMillis() - cachedAt < SHORT_EPG_TTL_MS) return programs
        }
        val server = extractServer(playlist.url) ?: return emptyList()
        val (user, pass) =
            if (!playlist.username.isNullOrBlank() && !playlist.password.isNullOrBlank())
                Pair(URLEncoder.encode(playlist.username!!, "UTF-8"), URLEncoder.encode(playlist.password!!, "UTF-8"))
            else parseCredentials(playlist.url) ?: return emptyList()

        // The window spans 604,800,000 + 259,200,000 = 864,000,000 ms, which is sent as 864,000
        // seconds between startEpoch and endEpoch.
        val from = System.currentTimeMillis() - WEEK_MS
        val to = System.currentTimeMillis() + PLAYBACK_AHEAD_MS
        val startEpoch = from / 1000L
        val endEpoch = to / 1000L
        val urls = listOf(
            "$server/epg.php?username=$user&password=$pass&action=get_short_epg&stream_id=$id" +
                "&start_epoch=$startEpoch&end_epoch=$endEpoch&limit=5000",
            "$server/player_api.php?username=$user&password=$pass&action=get_short_epg&stream_id=$id" +
                "&start_epoch=$startEpoch&end_epoch=$endEpoch&limit=5000",
            "$server/epg.php?username=$user&password=$pass&action=get_short_epg&stream_id=$id&limit=5000",
            "$server/player_api.php?username=$user&password=$pass&action=get_short_epg&stream_id=$id&limit=5000"
        )
        for (url in urls) {
            if (this.epoch != epoch) return emptyList()
            val programs = fetchXtream(url, id)
            if (programs.isNotEmpty()) {
                // Only cache listings that look complete enough
                if (this.epoch == epoch && programs.size >= 5) {
                    shortEpgCache[id] = Triple(epoch, System.currentTimeMillis(), programs)
                }
                return programs
            }
        }
        return emptyList()
    }

    /**
     * True for any Xtream playlist, or when credentials are available, either as non-blank fields
     * or as username and password in the URL query.
     */
    fun isConfigured(playlist: Playlist): Boolean {
        if (playlist.type == PlaylistType.XTREAM) return true
        if (playlist.username?.isNotBlank() == true && playlist.password?.isNotBlank() == true) return true
        return parseCredentials(playlist.url) != null
    }

    /**
     * Parsed XMLTV files keyed by their URL, reused for EPG_URL_CACHE_TTL_MS and emptied on
     * playlist change.
     */
    private val urlCache = ConcurrentHashMap<String, EpgUrlCacheEntry>()

    /**
     * The name argument is an XMLTV URL. A cached parse younger than one hour is reused only when
     * it yields a match; otherwise the URL is downloaded again, cached when non-empty, and
     * matched. Every failure ends in an empty list.
     */
    private fun findProgramsByName(name: String, ch: Channel): List<EPGProgram> {
        try {
            urlCache[name]?.let { entry ->
                if (System.currentTimeMillis() - entry.fetchedAt < EPG_URL_CACHE_TTL_MS) {
                    val matched = matchChannel(entry.programs, entry.channelNames, ch)
                    if (matched.isNotEmpty()) return matched
                }
            }

            val result = fetchXmltv(name)

            if (result != null) {
                val (programs, channelNames, normalized) = result
                if (programs.isNotEmpty()) {
                    urlCache[name] = EpgUrlCacheEntry(System.currentTimeMillis(), programs, channelNames, normalized)
                }
                return matchChannel(programs, channelNames, ch)
            }
        } catch (_: Exception) { }
        return emptyList()
    }

    /**
     * Insertion-ordered set of (start time, title) pairs, emptied on playlist change.
     */
    private val seenProgramKeys = LinkedHashSet<Pair<Long, String>>()

    /**
     * One parsed XMLTV download: its fetch time plus the three maps returned by fetchXmltv.
     */
    private data class EpgUrlCacheEntry(
        val fetchedAt     : Long,
        val programs      : Map<String, List<EPGProgram>>,
        val channelNames   : Map<String, String>,
        val normalizedNames: Map<String, String>
    )

    /**
     * Match order: tvgId as an exact key, tvgId case-insensitively against the keys, tvgId in the
     * lowercase display-name index, then the same two case-insensitive steps with the channel
     * name. Unlike findChannel, this never consults the normalized index.
     */
    private fun matchChannel(
        programs: Map<String, List<EPGProgram>>,
        channelNames: Map<String, String>,
        ch: Channel
    ): List<EPGProgram> {
        if (programs.isEmpty()) return emptyList()
        ch.tvgId?.takeIf { it.isNotBlank() }?.let { tvgId ->
            val nameLower = tvgId.lowercase()
            programs[tvgId]?.let { return it }
            programs.entries.find { it.key.lowercase() == nameLower }?.let { return it.value }
            channelNames[nameLower]?.let { id -> programs[id]?.let { return it } }
        }
        val nameLower = ch.name.lowercase()
        programs.entries.find { it.key.lowercase() == nameLower }?.let { return it.value }
        channelNames[nameLower]?.let { id -> programs[id]?.let { return it } }
        // When nothing matches, an empty list is returned.
        return emptyList()
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    @JvmName("dedupeList") // the companion's dedupe(list) has this JVM name
    private fun List<EPGProgram>.dedupe(): List<EPGProgram> = distinctBy { Pair(it.startTime, it.title) }

    // Keeps the last week and the next three days, ordered by start time
    private fun List<EPGProgram>.sortedWindow(): List<EPGProgram> {
        val now = System.currentTimeMillis()
        val from = now - WEEK_MS
        val to = now + PLAYBACK_AHEAD_MS
        // Same overlap test as getCachedPrograms, so a programme still running at either edge of
        // the window is kept.
        return filter { it.endTime > from && it.startTime < to }.sortedBy { it.startTime }
    }

    /**
     * Connection for large XMLTV downloads: 20-second connect and read timeouts, redirects
     * followed, gzip requested, and Connection: close so the socket is not kept for reuse.
     */
    private fun openStreamConnection(url: String): HttpURLConnection {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = HTTP_TIMEOUT_LONG
        conn.readTimeout = HTTP_TIMEOUT_LONG
        conn.instanceFollowRedirects = true
        conn.setRequestProperty("User-Agent", "StreamBox/1.0")
        conn.setRequestProperty("Accept-Encoding", "gzip")
        conn.setRequestProperty("Connection", "close")
        return conn
    }

    /**
     * Same as openStreamConnection but with a caller-given timeout and no gzip header; used for
     * the JSON requests.
     */
    internal fun openConnection(url: String, timeout: Int): HttpURLConnection {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = timeout
        conn.readTimeout = timeout
        conn.instanceFollowRedirects = true
        conn.setRequestProperty("User-Agent", "StreamBox/1.0")
        conn.setRequestProperty("Connection", "close")
        return conn
    }

    /**
     * Downloads a JSON body under a size cap, then parses it into programmes that are all labelled
     * with channelId. A declared length above MAX_RESPONSE_BYTES is rejected before reading, while
     * an unknown length of -1 passes, and the running count decides.
     */
    private fun fetchXtream(url: String, channelId: String): List<EPGProgram> {
        var conn: HttpURLConnection? = null
        return try {
            conn = openConnection(url, HTTP_TIMEOUT_MED)
            if (conn.responseCode != 200) return emptyList()
            if (conn.contentLength > MAX_RESPONSE_BYTES) return emptyList()
            val body = StringBuilder(16384)
            BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8), 8192).use { reader ->
                val buffer = CharArray(4096)
                var total = 0
                while (true) {
                    val read = reader.read(buffer)
                    if (read == -1) break
                    // The count is in chars, not bytes. A 600,000-char body stops once total
                    // passes 524,288, and the method returns an empty list.
                    total += read
                    if (total > MAX_RESPONSE_BYTES) return emptyList()
                    body.append(buffer, 0, read)
                }
            }
            parseJsonPrograms(body.toString(), channelId)
        } catch (e: Exception) {
            Log.d(TAG, "fetchXtream: ${e.message}")
            emptyList()
        } finally { conn?.disconnect() }
    }

    /**
     * A body starting with [ goes to parseJsonArray; otherwise epg_listings or epg_data is read
     * from the object. Times are taken as seconds and multiplied by 1,000. An entry without a
     * non-negative start and end and a non-blank title is skipped, and any JSON error returns the
     * entries parsed so far.
     */
    private fun parseJsonPrograms(json: String, channelId: String): ArrayList<EPGProgram> {
        val result = ArrayList<EPGProgram>()
        if (json.trimStart().startsWith("[")) return parseJsonArray(json, channelId)
        try {
            val root = JSONObject(json)
            val array = root.optJSONArray("epg_listings") ?: root.optJSONArray("epg_data")
                ?: return result
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                // optLong returns -1 for a missing or non-numeric key, so each chain falls through
                // to the next spelling; an explicit 0 is accepted as a time.
                val start = item.optLong("start_timestamp", -1L).takeIf { it >= 0L }
                    ?: item.optLong("start_ts", -1L).takeIf { it >= 0L }
                    ?: item.optLong("start", -1L).takeIf { it >= 0L }
                    ?: item.optLong("start_epoch", -1L).takeIf { it >= 0L }
                    ?: continue
                val end = item.optLong("stop_timestamp", -1L).takeIf { it >= 0L }
                    ?: item.optLong("end_timestamp", -1L).takeIf { it >= 0L }
                    ?: item.optLong("end_ts", -1L).takeIf { it >= 0L }
                    ?: item.optLong("stop", -1L).takeIf { it >= 0L }
                    ?: item.optLong("end", -1L).takeIf { it >= 0L }
                    ?: item.optLong("end_epoch", -1L).takeIf { it >= 0L }
                    ?: continue
                val title = decodeBase64Trimmed(item.optString("title", "")).takeIf { it.isNotBlank() }
                    ?: decodeBase64Trimmed(item.optString("name", "")).takeIf { it.isNotBlank() }
                    ?: continue
                val desc = decodeBase64Trimmed(item.optString("description", ""))
                val genre = decodeBase64Trimmed(item.optString("category_name", ""))
                val lang = item.optString("lang", "")
                result.add(
                    EPGProgram(
                        channelId   = channelId,
                        title       = title,
                        description = desc.ifBlank { null },
                        genre       = genre.ifBlank { null },
                        language    = lang.ifBlank { null },
                        icon        = null,
                        startTime   = start * 1000L,
                        endTime     = end * 1000L
                    )
                )
            }
            return result
        } catch (e: Exception) {
            Log.e(TAG, "JSON parse: ${e.message}")
            return result
        }
    }

    /**
     * Array form of parseJsonPrograms. It knows fewer time keys (no start_epoch or end_epoch),
     * skips items that are not objects, and on any error keeps what it had collected.
     */
    private fun parseJsonArray(json: String, channelId: String): ArrayList<EPGProgram> {
        val result = ArrayList<EPGProgram>()
        try {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val start = item.optLong("start_timestamp", -1L).takeIf { it >= 0L }
                    ?: item.optLong("start_ts", -1L).takeIf { it >= 0L }
                    ?: item.optLong("start", -1L).takeIf { it >= 0L }
                    ?: continue
                val end = item.optLong("stop_timestamp", -1L).takeIf { it >= 0L }
                    ?: item.optLong("end_timestamp", -1L).takeIf { it >= 0L }
                    ?: item.optLong("end_ts", -1L).takeIf { it >= 0L }
                    ?: item.optLong("stop", -1L).takeIf { it >= 0L }
                    ?: item.optLong("end", -1L).takeIf { it >= 0L }
                    ?: continue
                val title = decodeBase64Trimmed(item.optString("title", "")).takeIf { it.isNotBlank() }
                    ?: decodeBase64Trimmed(item.optString("name", "")).takeIf { it.isNotBlank() }
                    ?: continue
                val desc = decodeBase64Trimmed(item.optString("description", ""))
                val genre = decodeBase64Trimmed(item.optString("category_name", ""))
                val lang = item.optString("lang", "")
                result.add(
                    EPGProgram(
                        channelId   = channelId,
                        title       = title,
                        description = desc.ifBlank { null },
                        genre       = genre.ifBlank { null },
                        language    = lang.ifBlank { null },
                        icon        = null,
                        startTime   = start * 1000L,
                        endTime     = end * 1000L
                    )
                )
            }
        } catch (_: Exception) { }
        return result
    }

    /**
     * Decodes Base64 with the DEFAULT flag (0); text that is not valid Base64 is returned trimmed
     * instead.
     */
    private fun decodeBase64Trimmed(value: String): String = try {
        val bytes = Base64.decode(value.trim(), 0)
        String(bytes, Charsets.UTF_8).trim()
    } catch (_: Exception) { value.trim() }

    /**
     * Like decodeBase64Trimmed but without trimming; blank input is returned unchanged, with no
     * decoding attempted.
     */
    private fun decodeBase64Safe(value: String): String {
        if (value.isBlank()) return value
        return try {
            String(Base64.decode(value, 0), Charsets.UTF_8)
        } catch (_: Exception) { value }
    }

    /**
     * Programmes of one channel: the short EPG first when the playlist has Xtream credentials,
     * else (or when that is empty) the XMLTV guide. Runs EpgProgramsLoader.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getPrograms(playlist: Playlist, channel: Channel): List<EPGProgram> =
        withContext(Dispatchers.IO, EpgProgramsLoader(this, playlist, channel, null) as suspend CoroutineScope.() -> List<EPGProgram>)

    /**
     * Alias of the two-argument getPrograms.
     */
    suspend fun loadPrograms(playlist: Playlist, channel: Channel): List<EPGProgram> = getPrograms(playlist, channel)

    /** One UTC day of a channel's programmes for the replay screen (EpgDayProgramsJob). */
    @Suppress("UNCHECKED_CAST")
    suspend fun getPrograms(playlist: Playlist, channel: Channel, day: DayItem?): List<ReplayProgram> {
        // Without a day the result is empty. Otherwise the range is calMs plus 86,400,000 ms, one
        // day, and the job's programmes are sorted by start and converted to ReplayProgram.
        val from = day?.calMs ?: return emptyList()
        val job = EpgDayProgramsJob(this, playlist, channel, from, from + 86_400_000L, null)
        return withContext(Dispatchers.IO, job as suspend CoroutineScope.() -> List<EPGProgram>)
            .sortedBy { it.startTime }.map { ReplayProgram(it.startTime, it.endTime, it.title, it.description, it.genre) }
    }

    /** Stream ids of the Xtream channels with tv_archive = 1. */
    fun getArchiveStreamIds(playlist: Playlist): Set<String> = TvArchiveFetch(this, playlist).fetch()

    /**
     * Delegates to the top-level syncItem, passing this manager.
     */
    suspend fun syncItem(playlist: Playlist) = syncItem(this, playlist)

    companion object {
        private const val TAG = "EPGManager"

        // Entry points for EpgDayProgramsJob
        @JvmStatic fun dedupe(list: List<EPGProgram>) = list.distinctBy { Pair(it.startTime, it.title) }
        @JvmStatic fun fetchXtreamRange(m: EpgManager, ch: Channel, pl: Playlist, epoch: Int, from: Long, to: Long) = m.fetchEpgRange(ch, pl, epoch, from, to)
        @JvmStatic fun fetchXtreamListings(m: EpgManager, ch: Channel, pl: Playlist, epoch: Int, from: Long, to: Long) = m.fetchChannelEpg(ch, pl, epoch, from, to)
        @JvmStatic fun findProgramsByName(m: EpgManager, url: String, ch: Channel) = m.findProgramsByName(url, ch)
        @JvmStatic fun fetchFullEpg(m: EpgManager, ch: Channel, pl: Playlist, epoch: Int) = m.fetchExtendedShortEpg(ch, pl, epoch)

        // Entry points for the helpers written outside this class (EpgProgramsLoader, EpgLoader).
        @JvmStatic fun resetIfPlaylistChanged(m: EpgManager, playlistId: String) = m.resetIfPlaylistChanged(playlistId)
        @JvmStatic fun isConfigured(m: EpgManager, playlist: Playlist) = m.isConfigured(playlist)
        @JvmStatic fun fetchShortEpg(m: EpgManager, ch: Channel, playlist: Playlist, epoch: Int) = m.fetchShortEpg(ch, playlist, epoch)
        @JvmStatic fun getProgramsFor(m: EpgManager, ch: Channel, playlist: Playlist, epoch: Int) = m.getProgramsFor(ch, playlist, epoch)
        fun fetchJsonMap(m: EpgManager, url: String, epoch: Int) = m.fetchJsonMap(url, epoch)

        fun extractServer(url: String): String? = try {
            val trimmed = url.trim()
            val parsed = URL(trimmed)
            // The port is added only when the text shows one, since URL.port is -1 when no port is
            // given.
            val hasPort = Regex("://[^/]*:(\\d+)").containsMatchIn(trimmed)
            parsed.protocol + "://" + parsed.host + (if (hasPort && parsed.port > 0) ":" + parsed.port else "")
        } catch (_: Exception) { null }

        // Splits the query on & and then on the first =, so a value may itself contain =. A key
        // without = maps to an empty string, and when a key repeats, the last value wins. Values
        // stay percent-encoded as in the URL, matching the encoded explicit credentials that
        // callers build; the result is null unless both are non-blank.
        fun parseCredentials(url: String): Pair<String, String>? {
            try {
                val query = URL(url.trim()).query
                if (query != null) {
                    val params = query.split("&").associate { part ->
                        val kv = part.split("=", limit = 2)
                        kv[0] to (if (1 < kv.size) kv[1] else "")
                    }
                    val user = params["username"]
                    val pass = params["password"]
                    if (!user.isNullOrBlank() && !pass.isNullOrBlank()) return Pair(user, pass)
                }
            } catch (_: Exception) { }
            return null
        }

        // loadXmltv tries these nine candidates in this order, including two gzip files.
        val XMLTV_PATHS = listOf(
            "/xmltv.php", "/epg.php", "/xmltv.xml", "/xmltv.xml.gz",
            "/epg.xml", "/epg.xml.gz", "/xmltv", "/epg", "/get.php?action=xmltv"
        )

        // 7 × 86,400,000 ms, the look-back for kept programmes; the next constant is 3 ×
        // 86,400,000 ms, the look-ahead.
        private const val WEEK_MS = 604_800_000L
        private const val PLAYBACK_AHEAD_MS = 259_200_000L
        // One hour for the XMLTV guide and for the per-URL cache.
        private const val XMLTV_TTL_MS = 3_600_000L
        private const val EPG_URL_CACHE_TTL_MS = 3_600_000L
        // Ten minutes for the short EPG and per-channel listings.
        private const val SHORT_EPG_TTL_MS = 600_000L
        // Milliseconds: 5 seconds for JSON calls and 20 seconds for XMLTV streams.
        private const val HTTP_TIMEOUT_MED = 5_000
        private const val HTTP_TIMEOUT_LONG = 20_000
        // Stream buffers of 128 KiB and 64 KiB.
        private const val XMLTV_BUFFER_SIZE = 131_072
        private const val GZIP_BUFFER_SIZE = 65_536
        // 512 KiB, compared with the char count read in fetchXtream.
        private const val MAX_RESPONSE_BYTES = 524_288
    }
}
