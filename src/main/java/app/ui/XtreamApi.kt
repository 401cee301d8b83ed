/*
 * Talks to a player_api.php endpoint over HTTP GET and turns its JSON into the app's channel,
 * series, category, season, episode and account objects, and it also builds playback URLs. Both
 * fetch paths share openConnection. fetchText returns the whole body for the org.json parsers,
 * while fetchList streams a top-level array and hands each element to a per-object parser such as
 * parseLiveStream or parseMovieInfo. The readString, readInt and readDouble helpers coerce loosely
 * typed fields, so a number sent as a string, or a null, leaves a default instead of failing.
 * Asynchronous entry points launch on the shared IO scope and report through callbacks.
 */
package app.ui

import android.util.Log
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.BufferedInputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Xtream API helper. List responses are parsed directly from the stream
 * with a streaming JSON parser.
 */
object XtreamApi {
    /**
     * Uses the IO dispatcher for blocking network calls. The SupervisorJob keeps one failing
     * launch from cancelling the scope or its other jobs.
     */
    @JvmField
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @JvmStatic
    fun buildPlayerApiUrlWithAction(server: String, user: String, pass: String, action: String): String {
        var url = server
        if (!url.endsWith("/")) url += "/"
        return "${url}player_api.php?username=${URLEncoder.encode(user, "UTF-8")}&password=${URLEncoder.encode(pass, "UTF-8")}&action=$action"
    }

    /**
     * Builds the same URL without an action, which loadAccountInfo uses to fetch the account info.
     */
    @JvmStatic
    fun buildPlayerApiUrl(server: String, user: String, pass: String): String {
        var url = server
        if (!url.endsWith("/")) url += "/"
        return "${url}player_api.php?username=${URLEncoder.encode(user, "UTF-8")}&password=${URLEncoder.encode(pass, "UTF-8")}"
    }

    /**
     * Reads the whole body into memory. The finally block disconnects even when reading throws;
     * openConnection has already disconnected when it throws.
     */
    @JvmStatic
    fun fetchText(urlString: String): String {
        val conn = openConnection(urlString)
        try {
            return InputStreamReader(BufferedInputStream(conn.inputStream, 128 * 1024)).use { reader ->
                reader.readText()
            }
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Fetches and parses a JSON array of objects from [urlString] using a streaming parser.
     * [parser] converts each JsonReader (at the start of an object) into a data object.
     */
    @JvmStatic
    fun <T> fetchList(urlString: String, parser: (JsonReader) -> T): ArrayList<T> {
        // parser must consume exactly one array element per call, or the hasNext loop below loses
        // its place. Any exception from parsing propagates to the caller after the reader is
        // closed and the connection is disconnected.
        val conn = openConnection(urlString)
        try {
            val list = ArrayList<T>()
            JsonReader(InputStreamReader(BufferedInputStream(conn.inputStream, 128 * 1024))).use { jsonReader ->
                jsonReader.isLenient = true
                // A top-level object, such as an error reply, yields an empty list instead of an
                // exception. An empty body makes peek throw.
                if (jsonReader.peek() != JsonToken.BEGIN_ARRAY) {
                    // The URL carries the credentials in its query, so only the part before it is logged
                    Log.w("XtreamAPI", "fetchAndParseList: expected array, got ${jsonReader.peek()} for ${urlString.substringBefore('?')}")
                    return list
                }
                jsonReader.beginArray()
                while (jsonReader.hasNext()) {
                    list.add(parser(jsonReader))
                }
                jsonReader.endArray()
            }
            return list
        } finally {
            conn.disconnect()
        }
    }

    /**
     * The timeouts are in milliseconds: 15 s to connect and 180 s for reads. The Connection: close
     * header asks the server not to keep the socket alive.
     */
    private fun openConnection(urlString: String): HttpURLConnection {
        val url = URL(urlString)
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.connectTimeout = 15000
        conn.readTimeout = 180000 
        conn.setRequestProperty("Connection", "close")
        
        // Reading responseCode sends the request. Any status other than 200, including 204 or 206,
        // disconnects and throws; for example, a 403 reaches callers as "HTTP error code: 403".
        val code = conn.responseCode
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect()
            throw Exception("HTTP error code: $code")
        }
        return conn
    }

    /**
     * A number is returned as its text as sent, so 12 becomes "12", and a boolean becomes "true"
     * or "false". Arrays and objects are skipped whole so the stream stays aligned, and they yield
     * null.
     */
    private fun JsonReader.readString(): String? {
        return when (peek()) {
            JsonToken.STRING -> nextString()
            JsonToken.NUMBER -> nextString()
            JsonToken.NULL -> { nextNull(); null }
            JsonToken.BOOLEAN -> nextBoolean().toString()
            else -> { skipValue(); null }
        }
    }

    /**
     * Fractions are truncated: 12.9 becomes 12 and "7" becomes 7. Non-numeric text such as "abc",
     * a null or any other type gives 0.
     */
    private fun JsonReader.readInt(): Int {
        return when (peek()) {
            JsonToken.NUMBER -> nextDouble().toInt()
            JsonToken.STRING -> nextString().toDoubleOrNull()?.toInt() ?: 0
            JsonToken.NULL -> { nextNull(); 0 }
            else -> { skipValue(); 0 }
        }
    }

    /**
     * "4.5" gives 4.5. Unparsable text, a null or any other type gives 0.0.
     */
    private fun JsonReader.readDouble(): Double {
        return when (peek()) {
            JsonToken.NUMBER -> nextDouble()
            JsonToken.STRING -> nextString().toDoubleOrNull() ?: 0.0
            JsonToken.NULL -> { nextNull(); 0.0 }
            else -> { skipValue(); 0.0 }
        }
    }

    @JvmStatic
    fun parseLiveStream(reader: JsonReader): XtreamChannel {
        var streamId = 0
        var num = 0
        var name = "Unknown"
        var streamType = "live"
        var customSid: String? = null
        var categoryId = ""
        var streamIcon: String? = null
        var epgChannelId: String? = null
        var tvArchive = 0
        var tvArchiveDuration = 0
        var directSource: String? = null
        var added: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "stream_id" -> streamId = reader.readInt()
                "num" -> num = reader.readInt()
                "name" -> name = reader.readString() ?: "Unknown"
                "stream_type" -> streamType = reader.readString() ?: "live"
                "custom_sid" -> customSid = reader.readString()
                "category_id" -> categoryId = reader.readString() ?: ""
                "stream_icon" -> streamIcon = reader.readString()
                "epg_channel_id" -> epgChannelId = reader.readString()
                "tv_archive" -> tvArchive = reader.readInt()
                "tv_archive_duration" -> tvArchiveDuration = reader.readInt()
                "direct_source" -> directSource = reader.readString()
                "added" -> added = reader.readString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // The arguments are positional and in a different order from the variables above, so any
        // change to XtreamChannel's parameters must be matched here.
        return XtreamChannel(num, name, streamType, streamId, streamIcon, epgChannelId, added, categoryId, customSid, tvArchive, directSource, tvArchiveDuration)
    }

    @JvmStatic
    fun parseMovieInfo(reader: JsonReader): XtreamSeries {
        var seriesId = 0
        var num = 0
        var name = "Unknown"
        var cover: String? = null
        var backdropPath: ArrayList<String>? = null
        var plot: String? = null
        var cast: String? = null
        var director: String? = null
        var genre: String? = null
        var releaseDate: String? = null
        var rating: String? = null
        var rating5based: Double = 0.0
        var youtubeTrailer: String? = null
        var episodeRunTime: String? = null
        var lastModified: String? = null
        var categoryId = ""

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "series_id" -> seriesId = reader.readInt()
                "num" -> num = reader.readInt()
                "name" -> name = reader.readString() ?: "Unknown"
                "cover" -> cover = reader.readString()
                "plot" -> plot = reader.readString()
                "cast" -> cast = reader.readString()
                "director" -> director = reader.readString()
                "genre" -> genre = reader.readString()
                "releaseDate" -> releaseDate = reader.readString()
                "rating" -> rating = reader.readString()
                "rating_5based" -> rating5based = reader.readDouble()
                "youtube_trailer" -> youtubeTrailer = reader.readString()
                "episode_run_time" -> episodeRunTime = reader.readString()
                "last_modified" -> lastModified = reader.readString()
                "category_id" -> categoryId = reader.readString() ?: ""
                "backdrop_path" -> {
                    // Array elements that are not plain values become "" so positions are kept;
                    // for example, ["a", null] gives ["a", ""]. A JSON null or any other type
                    // leaves the list null.
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        backdropPath = ArrayList()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            backdropPath.add(reader.readString() ?: "")
                        }
                        reader.endArray()
                    } else if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        backdropPath = null
                    } else {
                        reader.skipValue()
                        backdropPath = null
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // These arguments are also positional and must follow XtreamSeries' parameter order.
        return XtreamSeries(num, name, seriesId, cover, plot, cast, director, genre, releaseDate, lastModified, rating, rating5based, backdropPath, youtubeTrailer, episodeRunTime, categoryId)
    }

    @JvmStatic
    fun parseCategories(responseJson: String): ArrayList<XtreamCategory> {
        // The body must be a JSON array of objects; otherwise the constructor or getJSONObject
        // throws. optString turns a numeric category_id such as 5 into "5", and parent_id defaults
        // to 0.
        val array = JSONArray(responseJson)
        val list = ArrayList<XtreamCategory>(array.length())
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            list.add(XtreamCategory(
                obj.optString("category_id", ""),
                obj.optString("category_name", "Unknown"),
                obj.optInt("parent_id", 0)
            ))
        }
        return list
    }

    @JvmStatic
    fun parseSeriesInfo(responseJson: String): XtreamSeriesDetail {
        // The body must be an object. Missing info becomes an empty object, so the detail gets
        // name "" and null text fields.
        val root = JSONObject(responseJson)
        val info = root.optJSONObject("info") ?: JSONObject()
        val seasonsObj = root.optJSONObject("seasons")
        val episodesObj = root.optJSONObject("episodes") ?: JSONObject()

        // LinkedHashMap keeps the seasons in the order the server sends its keys.
        val seasons = LinkedHashMap<String, XtreamSeasonInfo>()
        if (seasonsObj != null) {
            val sKeys = seasonsObj.keys()
            while (sKeys?.hasNext() == true) {
                val sKey = sKeys.next()
                val sObj = seasonsObj.getJSONObject(sKey)
                // season_number falls back to the key: key "3" without the field gives season 3
                // named "Season 3", and a non-numeric key gives 0.
                seasons[sKey] = XtreamSeasonInfo(
                    seasonNumber = sObj.optInt("season_number", sKey.toIntOrNull() ?: 0),
                    episodeCount = sObj.optInt("episode_count", 0),
                    name = sObj.optString("name", "Season ${sObj.optInt("season_number", sKey.toIntOrNull() ?: 0)}"),
                    cover = sObj.optString("cover", null)?.let { if (it.isBlank()) null else it },
                    airDate = sObj.optString("air_date", null)?.let { if (it.isBlank()) null else it }
                )
            }
        }

        val episodes = LinkedHashMap<String, List<XtreamEpisode>>()
        val eKeys = episodesObj.keys()
        while (eKeys.hasNext()) {
            val eKey = eKeys.next()
            // Keys whose value is not an array are skipped.
            val eArray = episodesObj.optJSONArray(eKey) ?: continue
            val list = ArrayList<XtreamEpisode>(eArray.length())
            for (j in 0 until eArray.length()) {
                // A non-object element makes getJSONObject throw and fails the whole parse.
                // Defaults use the position: the third element without fields becomes episode 3,
                // "Episode 3", with extension "mkv". A non-numeric key gives season 1.
                val eObj = eArray.getJSONObject(j)
                val eInfo = eObj.optJSONObject("info")
                list.add(XtreamEpisode(
                    id = eObj.optString("id", ""),
                    episodeNum = eObj.optInt("episode_num", j + 1),
                    title = eObj.optString("title", "Episode ${j + 1}"),
                    containerExtension = eObj.optString("container_extension", "mkv"),
                    season = eKey.toIntOrNull() ?: 1,
                    plot = eInfo?.optString("plot", null),
                    duration = eInfo?.optString("duration", null),
                    rating = eInfo?.optString("rating", null),
                    movieImage = eInfo?.optString("movie_image", null),
                    added = eObj.optString("added", null)
                ))
            }
            if (list.size > 1) {
                // The larger "added" number sorts first: "1700000000" before "1600000000". Equal
                // values fall back to ascending episode number. A missing, blank or non-numeric
                // value counts as 0.
                list.sortWith(Comparator<XtreamEpisode> { a, b ->
                    val aTime = a.added?.toDoubleOrNull()?.toLong() ?: 0L
                    val bTime = b.added?.toDoubleOrNull()?.toLong() ?: 0L
                    if (aTime != bTime) bTime.compareTo(aTime) else a.episodeNum.compareTo(b.episodeNum)
                })
            }
            // Episodes stay keyed by the raw season key, not by the parsed season number.
            episodes[eKey] = list
        }

        return XtreamSeriesDetail(
            name = info.optString("name", ""),
            cover = info.optString("cover", null),
            plot = info.optString("plot", null),
            cast = info.optString("cast", null),
            director = info.optString("director", null),
            genre = info.optString("genre", null),
            rating = info.optString("rating", null),
            youtubeTrailer = info.optString("youtube_trailer", null),
            episodeRunTime = info.optString("episode_run_time", null),
            seasons = seasons,
            episodes = episodes
        )
    }

    @JvmStatic
    fun parseAccountInfo(responseJson: String, username: String, password: String): XtreamUserInfo {
        val jsonObj = JSONObject(responseJson)
        // A missing user_info makes getJSONObject throw, and loadAccountInfo turns that into null.
        val root = jsonObj.getJSONObject("user_info")
        
        val formatsArray = root.optJSONArray("allowed_output_formats")
        // formatsList stays null when the array is absent, which differs from an empty list.
        val formatsList = formatsArray?.let { array ->
            ArrayList<String>(array.length()).apply {
                for (i in 0 until array.length()) add(array.optString(i, ""))
            }
        }
        
        return XtreamUserInfo(
            username = root.optString("username", username),
            password = root.optString("password", password),
            message = root.optString("message", ""),
            auth = root.optInt("auth", 0),
            status = root.optString("status", ""),
            expDate = root.optString("exp_date", "N/A"),
            isTrial = root.optString("is_trial", "0"),
            activeCons = root.optString("active_cons", "0"),
            createdAt = root.optString("created_at", ""),
            maxConnections = root.optInt("max_connections", 1),
            allowedOutputFormats = formatsList
        )
    }

    @JvmStatic
    fun buildLiveStreamUrl(streamId: Int, serverUrl: String, username: String, password: String): String {
        val cleanUrl = serverUrl.removeSuffix("/")
        return "$cleanUrl/live/$username/$password/$streamId.m3u8"
    }

    /** An episode's stream: <server>/series/<user>/<pass>/<episodeId>.<container_extension>. */
    @JvmStatic
    fun buildSeriesStreamUrl(serverUrl: String, username: String, password: String, episodeId: String, extension: String): String =
        serverUrl.removeSuffix("/") + "/series/$username/$password/$episodeId.$extension"

    @JvmStatic
    fun buildMovieStreamUrl(serverUrl: String, username: String, password: String, streamId: Int, extension: String): String {
        val cleanServer = serverUrl.removeSuffix("/")
        return "$cleanServer/movie/$username/$password/$streamId.$extension"
    }

    /**
     * Logs in and fetches the account's whole content (ContentFetcher). Progress goes to
     * [callback] and the result to [onSuccess] as (success, content, error message), both on the
     * main thread.
     */
    fun loginAsync(serverUrl: String, username: String, password: String, callback: (String, Int) -> Unit, onSuccess: Function3<Any?, Any?, Any?, Any?>) {
        // The fetch runs on the IO scope, so it may block without touching the calling thread.
        scope.launch {
            ContentFetcher(callback, serverUrl, username, password, onSuccess).fetchAllContent()
        }
    }

    /**
     * Same result as fetchText, under a second name.
     */
    @JvmStatic
    fun fetchJson(urlString: String): String = fetchText(urlString)

    // The JSON readers in the form the Java-style callers use: XtreamApi.readString(reader).
    @JvmStatic @JvmName("readStringOf")
    fun readString(reader: JsonReader): String? = reader.readString()

    @JvmStatic @JvmName("readIntOf")
    fun readInt(reader: JsonReader): Int = reader.readInt()

    @JvmStatic @JvmName("readDoubleOf")
    fun readDouble(reader: JsonReader): Double = reader.readDouble()

    @JvmStatic
    fun buildMovieUrl(serverUrl: String, username: String, password: String, streamId: Int, extension: String): String =
        buildMovieStreamUrl(serverUrl, username, password, streamId, extension)

    /** get_live_streams; [callback] gets (success, List<XtreamChannel>, error message) on the main thread. */
    fun fetchLiveStreams(serverUrl: String, username: String, password: String, callback: Function3<Any?, Any?, Any?, Any?>) {
        // Any failure in the request or parsing, such as "HTTP error code: 500", is caught and
        // delivered as (false, null, message) instead of crashing the coroutine.
        scope.launch {
            try {
                val list = fetchList(buildPlayerApiUrlWithAction(serverUrl, username, password, "get_live_streams"), ::parseLiveStream)
                withContext(Dispatchers.Main) { callback.invoke(true, list, null) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback.invoke(false, null, e.message) }
            }
        }
    }

    /** The account info (player_api.php without action); null when the request or parsing fails. */
    suspend fun loadAccountInfo(baseUrl: String, username: String, password: String, callback: (XtreamUserInfo?) -> Unit) {
        // There is no dispatcher switch here, so the blocking fetch runs in the caller's coroutine
        // context. It must be called off the main thread, and callback runs in that same context.
        // Any failure, including a bad body, arrives as null.
        val info = try {
            parseAccountInfo(fetchText(buildPlayerApiUrl(baseUrl, username, password)), username, password)
        } catch (e: Exception) {
            Log.e("XtreamAPI", "loadAccountInfo failed: ${e.message}")
            null
        }
        callback(info)
    }
}
