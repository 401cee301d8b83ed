/*
 * Keeps in-memory caches of playlist data, categories, streams, seasons, episodes and screen
 * lists, each a ConcurrentHashMap keyed by playlist id, plus typed maps keyed "playlistId:type".
 * The put methods replace whole entries. Entries are removed only through clearPlaylist (also
 * reached by invalidate) or clearAll, and each of these lists every map, so a new map must be
 * added to both.
 */
package app.ui

import java.util.concurrent.ConcurrentHashMap

/**
 * As a Kotlin object, these caches are shared across the whole process and stay until they are
 * cleared or the process ends.
 */
object CacheManager {
    val playlists = ConcurrentHashMap<String, Any>()
    val categories = ConcurrentHashMap<String, List<Any?>>()
    val liveStreams = ConcurrentHashMap<String, List<Any?>>()
    val seasons = ConcurrentHashMap<String, List<Any?>>()
    val episodes = ConcurrentHashMap<String, List<Any?>>()
    /**
     * Unlike the other maps, the values here are mutable ArrayLists. putEpisodeQueue stores the
     * list it is given, so the caller and the cache share the same contents.
     */
    val episodeQueue = ConcurrentHashMap<String, ArrayList<Any?>>()
    val vodStreams = ConcurrentHashMap<String, List<Any?>>()
    /**
     * Keys join the playlist id and the type with a colon, so playlist "42" with type "live" is
     * stored as "42:live".
     */
    val typedMaps = ConcurrentHashMap<String, Map<*, *>>()

    fun getTypedMap(
        playlistId: String,
        type: String,
    ): Map<*, *>? = typedMaps["$playlistId:$type"]

    fun putTypedMap(
        playlistId: String,
        type: String,
        m: Map<*, *>,
    ) {
        typedMaps["$playlistId:$type"] = m
    }

    fun clearPlaylist(playlistId: String) {
        playlists.remove(playlistId)
        categories.remove(playlistId)
        liveStreams.remove(playlistId)
        seasons.remove(playlistId)
        episodes.remove(playlistId)
        episodeQueue.remove(playlistId)
        vodStreams.remove(playlistId)
        // The screen maps declared lower down are cleared here too. Object properties are all
        // initialised before any method runs, so they are never null at this point.
        listOf(channels, movies, seriesItems, rawSeriesPages, channelLists).forEach { it.remove(playlistId) }
        // The trailing colon narrows the match: clearing "4" removes "4:live" but not "42:live".
        // filter copies the matching keys into a list before anything is removed.
        typedMaps.keys.filter { it.startsWith("$playlistId:") }.forEach { typedMaps.remove(it) }
    }

    fun putCategories(
        id: String,
        d: List<Any?>,
    ) {
        categories[id] = d
    }

    fun putVodStreams(
        id: String,
        d: List<Any?>,
    ) {
        vodStreams[id] = d
    }

    fun putSeasons(
        id: String,
        d: List<Any?>,
    ) {
        seasons[id] = d
    }

    fun putEpisodeQueue(
        id: String,
        d: ArrayList<Any?>,
    ) {
        episodeQueue[id] = d
    }

    fun putEpisodes(
        id: String,
        d: List<Any?>,
    ) {
        episodes[id] = d
    }

    fun putCategoryMap(
        playlistId: String,
        type: String,
        m: Map<String, String>,
    ) = putTypedMap(playlistId, type, m)

    fun clearAll() {
        // Clears the same thirteen maps that clearPlaylist touches, but empties every entry
        // instead of one playlist's.
        listOf(playlists, categories, liveStreams, seasons, episodes, episodeQueue, vodStreams, typedMaps,
            channels, movies, seriesItems, rawSeriesPages, channelLists).forEach { it.clear() }
    }

    // Movies screen: the M3U VOD channels and the converted movie list of each playlist.
    val channels = ConcurrentHashMap<String, List<Channel>>()
    val movies = ConcurrentHashMap<String, List<MovieItem>>()

    fun putChannels(playlistId: String, list: List<Channel>) {
        channels[playlistId] = list
    }

    fun putMovies(playlistId: String, list: List<MovieItem>) {
        movies[playlistId] = list
    }

    // Series screen: the series list, the first raw Xtream page and the M3U series channels of
    // each playlist.
    val seriesItems = ConcurrentHashMap<String, List<SeriesItem>>()
    val rawSeriesPages = ConcurrentHashMap<String, List<XtreamSeries>>()
    val channelLists = ConcurrentHashMap<String, List<Channel>>()

    fun putSeries(playlistId: String, list: List<SeriesItem>) {
        seriesItems[playlistId] = list
    }

    /**
     * Reads the same "playlistId:type" entry as getTypedMap. The cast does not check key or value
     * types, so a wrong type only fails when an entry is used as a String.
     */
    @Suppress("UNCHECKED_CAST")
    fun getCategoryMap(playlistId: String, type: String): Map<String, String>? =
        getTypedMap(playlistId, type) as Map<String, String>?

    fun invalidate(playlistId: String) = clearPlaylist(playlistId)
}
