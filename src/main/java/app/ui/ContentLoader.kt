/*
 * Loads an Xtream account's content. Seven requests start concurrently in the caller's scope. They
 * are then awaited in a fixed order: account check, three category maps, then live, movie and
 * series streams. After each stage the loader callback is invoked on the main dispatcher. The
 * stream lists are finally combined with the category names, and the filtered results are written
 * into the shared Ref holders. The secondary constructor creates fresh holders, and the
 * no-argument load copies the holders into a ContentFetcher.
 */
package app.ui

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class ContentLoader(
    private val username: String,
    private val password: String,
    private val authResult: Ref.ObjectRef<XtreamUserInfo?>,
    private val channelNames: Ref.ObjectRef<Map<String, String>>,
    private val movieNames: Ref.ObjectRef<Map<String, String>>,
    private val seriesNames: Ref.ObjectRef<Map<String, String>>,
    private val liveChannels: Ref.ObjectRef<List<Channel>>,
    private val movies: Ref.ObjectRef<List<XtreamVodItem>>,
    private val series: Ref.ObjectRef<List<XtreamSeries>>,
    private val sessionKey: String,
    private val loader: (String, Int) -> Unit
) {

    // Starts all requests in parallel, then awaits them in order and reports each step on the main thread.
    suspend fun load(scope: CoroutineScope) {
        // Every async starts before the first await, so all the requests overlap. If one fails,
        // its await rethrows at the point where it is awaited below.
        val accountDeferred: Deferred<String> = scope.async {
            xtreamRequestCoroutine(sessionKey, username, password)
        }
        val liveCatsDeferred: Deferred<Map<String, String>> = scope.async {
            liveCategoriesCoroutine(sessionKey, username, password)
        }
        val vodCatsDeferred: Deferred<Map<String, String>> = scope.async {
            vodCategoriesFetcher(sessionKey, username, password)
        }
        val seriesCatsDeferred: Deferred<Map<String, String>> = scope.async {
            seriesCategoriesFetcher(sessionKey, username, password)
        }
        val liveStreamsDeferred: Deferred<List<XtreamChannel>> = scope.async {
            liveStreamsCoroutine(sessionKey, username, password)
        }
        val vodStreamsDeferred: Deferred<List<XtreamVodItem>> = scope.async {
            vodStreamsFetcher(sessionKey, username, password)
        }
        val seriesStreamsDeferred: Deferred<List<XtreamSeries>> = scope.async {
            seriesFetcher(sessionKey, username, password)
        }
        val accountJson = accountDeferred.await()
        val userInfo = XtreamApi.parseAccountInfo(accountJson, username, password)
        // Any auth value other than 1 throws before anything is stored. The exception leaves load,
        // so no progress step after this point runs.
        if (userInfo.auth != 1) {
            throw Exception("Authentication failed: ${userInfo.message}")
        }
        authResult.element = userInfo
        // Progress reaches loader in this order: account, categories, live count, movie count,
        // series count. Each step runs on Main.
        withContext(Dispatchers.Main) { accountReadyCoroutine(loader) }
        val liveMap = liveCatsDeferred.await()
        // Categories whose names isInvalidText rejects are dropped here. Streams in those
        // categories then keep their raw id below.
        channelNames.element = liveMap.filterValues { value ->
            !isInvalidText(value)
        }
        val vodMap = vodCatsDeferred.await()
        movieNames.element = vodMap.filterValues { value ->
            !isInvalidText(value)
        }
        val seriesMap = seriesCatsDeferred.await()
        seriesNames.element = seriesMap.filterValues { value ->
            !isInvalidText(value)
        }
        withContext(Dispatchers.Main) { categoriesReadyCoroutine(loader) }
        val liveStreams = liveStreamsDeferred.await()
        withContext(Dispatchers.Main) { liveChannelsCountCoroutine(loader, liveStreams) }
        val vodStreams = vodStreamsDeferred.await()
        withContext(Dispatchers.Main) { moviesCountReporter(loader, vodStreams) }
        val seriesStreams = seriesStreamsDeferred.await()
        withContext(Dispatchers.Main) { seriesCountReporter(loader, seriesStreams) }
        val channels = ArrayList<Channel>()
        for (item in liveStreams) {
            // Example: category id "12" mapped to "News" gives groupTitle "News". An id that is
            // unmapped or was filtered out stays "12".
            val category = channelNames.element[item.categoryId] ?: item.categoryId
            channels.add(
                Channel(
                    id = item.streamId.toString(),
                    name = item.name,
                    streamUrl = XtreamApi.buildLiveStreamUrl(item.streamId, sessionKey, username, password),
                    cover = item.streamIcon,
                    groupTitle = category,
                    tvgId = item.epgChannelId,
                    streamType = ChannelType.LIVE
                )
            )
        }
        // A null groupTitle is checked as an empty string.
        liveChannels.element = channels.filter { channel ->
            !isInvalidText(channel.groupTitle ?: "") && !isInvalidText(channel.name)
        }
        val rawMovies = vodStreams.map { item ->
            val category = movieNames.element[item.categoryId] ?: item.categoryId
            // withCategoryId stores the resolved name in categoryId, so from here on the field
            // holds a display name or the raw id, not always the server id.
            item.withCategoryId(category)
        }
        movies.element = rawMovies.filter { item ->
            !isInvalidText(item.categoryId) && !isInvalidText(item.name)
        }
        val rawSeries = seriesStreams.map { item ->
            val category = seriesNames.element[item.categoryId] ?: item.categoryId
            item.withCategoryId(category)
        }
        // categoryId is nullable for series, so null is checked as an empty string.
        series.element = rawSeries.filter { item ->
            !isInvalidText(item.categoryId ?: "") && !isInvalidText(item.name)
        }
    }

    /**
     * Set only by the secondary constructor. With the primary constructor it stays null, and
     * load() then only fills the Refs.
     */
    private var fetcher: ContentFetcher? = null

    // ContentFetcher's form: the server is the session key and the results land in its fields.
    constructor(baseUrl: String, username: String, fetcher: ContentFetcher, password: String, onProgress: (String, Int) -> Unit) :
        this(username, password, Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), baseUrl, onProgress) {
        // This body runs after the property initializer that set fetcher to null, so this value is
        // the one that remains.
        this.fetcher = fetcher
    }

    /**
     * coroutineScope makes the seven asyncs its children, so this call returns only after all of
     * them finish, and a failure propagates to the caller.
     */
    suspend fun load() = coroutineScope {
        load(this)
        // The copy runs only after load(this) returns normally. After a failed login or a failed
        // request the fetcher's fields are left unchanged.
        fetcher?.apply {
            authRef = authResult.element
            liveCategories = channelNames.element
            vodCategories = movieNames.element
            seriesCategories = seriesNames.element
            liveStreams = liveChannels.element
            vodStreams = movies.element
            seriesStreams = series.element
        }
    }
}
