/*
 * Wraps the import's Java coroutine bodies as suspend functions. The fetchers return category maps
 * or item lists. The progress steps report through a (message, percent) callback.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

// The steps ContentLoader runs: each Java coroutine body run as a suspend block.

@Suppress("UNCHECKED_CAST")
internal suspend fun <T> step(body: Any): T = coroutineScope { (body as suspend CoroutineScope.() -> T)(this) }

/**
 * step casts the body to a suspend lambda and runs it inside coroutineScope. It returns only after
 * any child coroutines finish, and a body of another type fails with ClassCastException.
 */
internal suspend fun xtreamRequestCoroutine(server: String, username: String, password: String): String =
    step(XtreamRequestCoroutine(server, username, password, null))

/**
 * Each fetcher takes the same server and credentials; the maps come straight from the body's
 * result.
 */
internal suspend fun liveCategoriesCoroutine(server: String, username: String, password: String): Map<String, String> =
    step(LiveCategoriesCoroutine(server, username, password, null))

internal suspend fun vodCategoriesFetcher(server: String, username: String, password: String): Map<String, String> =
    step(VodCategoriesFetcher(server, username, password, null))

internal suspend fun seriesCategoriesFetcher(server: String, username: String, password: String): Map<String, String> =
    step(SeriesCategoriesFetcher(server, username, password, null))

internal suspend fun liveStreamsCoroutine(server: String, username: String, password: String): List<XtreamChannel> =
    step(LiveStreamsCoroutine(server, username, password, null))

internal suspend fun vodStreamsFetcher(server: String, username: String, password: String): List<XtreamVodItem> =
    step(VodStreamsFetcher(server, username, password, null))

internal suspend fun seriesFetcher(server: String, username: String, password: String): List<XtreamSeries> =
    step(SeriesFetcher(server, username, password, null))

/**
 * Runs at once without step and always reports "Account OK" at 20 percent.
 */
internal fun accountReadyCoroutine(progress: (String, Int) -> Unit) = progress("Account OK", 20)

internal suspend fun categoriesReadyCoroutine(progress: (String, Int) -> Unit) {
    // The result is typed Any? and thrown away; only the progress reports matter.
    step<Any?>(CategoriesReadyCoroutine(progress, null))
}

internal suspend fun liveChannelsCountCoroutine(progress: (String, Int) -> Unit, list: List<*>) {
    // The list is passed to the body; what it reports is decided there.
    step<Any?>(LiveChannelsCountCoroutine(progress, list, null))
}

/**
 * Synchronous, like the next one: the reporter's report() runs directly, with no coroutine.
 */
internal fun moviesCountReporter(progress: (String, Int) -> Unit, list: List<*>) = MoviesCountReporter(progress, list).report()

internal fun seriesCountReporter(progress: (String, Int) -> Unit, list: List<*>) = SeriesCountReporter(progress, list).report()

/** A category or channel name the import leaves out: adult content. */
internal fun isInvalidText(text: String): Boolean = AdultContentFilter.isAdult(text)

/** M3uParser.fetch(url) through its coroutine body. */
internal suspend fun resolveStringJob(url: String?): M3uMeta = step(ResolveStringJob(url, null))
