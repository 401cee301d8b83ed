package app.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.MoviesActivity
import com.teltevo.player.SeriesActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import java.util.Collections

/*
 * The steps SeriesActivity names for loading, showing, filtering and enriching its list, bound to
 * the code in this package that carries them out.
 */

typealias ChannelCache = CacheManager
typealias SeriesCallback = SeriesFilterListener
typealias OverlayRunnable = SeriesTask
typealias FocusChangeListener = FocusHighlightListener

/** The series sidebar (CategoryAdapter = MainListAdapter) over its categories, in series mode. */
fun CategoryAdapter(activity: SeriesActivity, categories: List<CategoryItem>) = MainListAdapter(activity, categories, 4)

object CacheSettings {
    fun getCacheDuration(context: Context): Long = ChannelStorage.getCacheTtl(context)
}

/** The M3U channel's poster (Channel keeps it as cover). */
val Channel.logo: String? get() = cover

/** The channel's kind (Channel keeps it as streamType). */
val Channel.type: ChannelType get() = streamType

fun PosterLoadListener(item: SeriesItem, holder: PlaylistViewHolder) = CoverImageListener(item, holder)

fun PrefsInitializer(activity: SeriesActivity, mode: Int): () -> SharedPreferences =
    { SharedPrefsProvider(activity, mode).invoke() as SharedPreferences }

class LoadSeriesTask(private val activity: SeriesActivity, private val playlist: Playlist) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = LoadSeriesJob(activity, playlist).run()
}

@Suppress("UNCHECKED_CAST")
fun MapFirstPageTask(activity: SeriesActivity, page: List<XtreamSeries>) =
    SeriesListJob(activity, page, null) as suspend CoroutineScope.() -> List<SeriesItem>

@Suppress("UNCHECKED_CAST")
fun MapSeriesPageTask(activity: SeriesActivity, page: List<XtreamSeries>) =
    SeriesReloadJob(activity, page, null) as suspend CoroutineScope.() -> List<SeriesItem>

@Suppress("UNCHECKED_CAST")
fun BuildSeriesTask(activity: SeriesActivity, channels: List<Channel>) =
    SeriesLoadTask(null, activity, ArrayList(channels)) as suspend CoroutineScope.() -> List<SeriesItem>

@Suppress("UNCHECKED_CAST")
fun ShowFirstPageTask(activity: SeriesActivity, list: List<SeriesItem>) =
    SeriesListUpdateJob(activity, list, null) as suspend CoroutineScope.() -> Unit

@Suppress("UNCHECKED_CAST")
fun ShowLoadedSeriesTask(activity: SeriesActivity, list: List<SeriesItem>) =
    SeriesListCoroutine2(null, activity, ArrayList(list)) as suspend CoroutineScope.() -> Unit

fun ShowSeriesTask(activity: SeriesActivity, list: List<SeriesItem>) = ShowLoadedSeriesTask(activity, list)

@Suppress("UNCHECKED_CAST")
fun ShowNoSeriesTask(activity: SeriesActivity) = SeriesEmptyStateJob(activity, null) as suspend CoroutineScope.() -> Unit

@Suppress("UNCHECKED_CAST")
fun ShowNoXtreamSeriesTask(activity: SeriesActivity) = SeriesNotFoundCoroutine(activity, null) as suspend CoroutineScope.() -> Unit

@Suppress("UNCHECKED_CAST")
fun FetchUrlTask(url: String) = UrlFetchTask(url, null) as suspend CoroutineScope.() -> String

/** The restart of the category counts when the screen comes back. */
@Suppress("UNCHECKED_CAST")
fun ResumeSeriesTask(activity: SeriesActivity) = SeriesPlaybackJob(activity, null) as suspend CoroutineScope.() -> Unit

/** Groups the series by category, then refreshes the grid and its ratings. */
@Suppress("UNCHECKED_CAST")
suspend fun seriesRefreshJob(activity: SeriesActivity) =
    coroutineScope { (SeriesRefreshJob(activity, null) as suspend CoroutineScope.() -> Unit)(this) }

@Suppress("UNCHECKED_CAST")
suspend fun seriesActivityCoroutine(activity: SeriesActivity) =
    coroutineScope { (SeriesActivityCoroutine(activity, null) as suspend CoroutineScope.() -> Unit)(this) }

@Suppress("UNCHECKED_CAST")
suspend fun tvSearch(query: String): Int? =
    coroutineScope { (TvSearchTask(query, null) as suspend CoroutineScope.() -> Int?)(this) }

/** Refreshes a stale series cache from the provider in the background (channelLoadTask). */
class RefreshSeriesTask(private val activity: SeriesActivity, private val playlist: Playlist) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.channelLoadTask(playlist)
}

/** Stores every channel of a refreshed M3U playlist (SeriesSyncTask's first step). */
class M3uSaveTask(private val repository: ChannelRepository, private val playlist: Playlist, private val channels: List<Channel>) {
    suspend fun run() = repository.saveAllFromM3U(playlist.id, channels)
}

class SeriesResumeTask(private val activity: SeriesActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.clockUpdateCoroutine(activity)
}

class EnrichVisibleTask(private val activity: SeriesActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = seriesProgressLoader(activity)
}

class RebuildSeriesTask(private val activity: SeriesActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.seriesCleanupCoroutine()
}

class SeriesPrefetchTask(
    private val repository: ChannelRepository,
    private val playlist: Playlist,
    private val activity: SeriesActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = SeriesCategoryLoader(repository, playlist, activity).run()
}

/** Ran on the main thread with the categories that SeriesCategoryLoader counted. */
fun UpdateCategoriesAction(unused: Any?, activity: SeriesActivity, categories: ArrayList<CategoryItem>) =
    SeriesCategoriesUpdater(activity, categories)

/** Channels mapped to series in parallel chunks, in their order. */
class ParallelBuildTask(
    private val channels: List<Channel>,
    private val mapper: SeriesFilterListener
) : suspend (CoroutineScope) -> List<List<SeriesItem>> {
    override suspend fun invoke(scope: CoroutineScope): List<List<SeriesItem>> =
        listOf(ParallelChunkLoader(channels, mapper).load().filterIsInstance<SeriesItem>())
}

/**
 * Looks up posters and ratings for the given series, at most parallelLimit at a time, then
 * redraws the changed cards on the main thread.
 */
class EnrichSeriesTask(private val activity: SeriesActivity, private val items: List<SeriesItem>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val changed: MutableSet<Int> = Collections.synchronizedSet(LinkedHashSet<Int>())
        val ratings: MutableList<Pair<String, Double>> = Collections.synchronizedList(ArrayList<Pair<String, Double>>())
        coroutineScope {
            for (item in items) {
                launch { activity.parallelLimit.withPermit { PageLoadCoroutine(activity, item, changed, ratings).invoke(this) } }
            }
        }
        withContext(Dispatchers.Main) { SeriesUpdateCoroutine(activity, changed.toSet(), ratings.toList()).invoke(this) }
    }
}

/** Restarts the filter and sort of the list shown (SeriesFilterCoroutine) and shows its result. */
class SeriesFilterTask(private val activity: SeriesActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val query = activity.etSearchSeries.text.toString()
        val category = activity.selectedCategory
        val filter = SeriesFilterCoroutine(
            category, activity, activity.groupedSeries[category], activity.searchActive, query,
            activity.sortOrder, activity.favoritesManager.favoriteIds()
        )
        val result = withContext(Dispatchers.Default) { filter.filterAndSort() }
        activity.showFiltered(result, query)
    }
}

/** The system Back of the series list closes it. */
class BackCallback(private val kind: Int, private val activity: SeriesActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = activity.finish()
}

/**
 * The paging listener of the poster grids (kind 2: SeriesActivity). Nearing the end of the shown
 * part adds the next page; when scrolling settles, posters and ratings of the visible cards are
 * fetched.
 */
class PagingScrollListener(private val kind: Int, private val target: Any) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layout = recyclerView.layoutManager as? GridLayoutManager ?: return
        when (kind) {
            2 -> {
                val activity = target as SeriesActivity
                if (layout.findLastVisibleItemPosition() >= activity.visibleSeries.size - layout.spanCount * 2) {
                    activity.showNextPage()
                }
            }
            1 -> {
                // Movies: the next page is added when the last visible card is within two rows of
                // the end of the cards shown so far.
                if (dy > 0 && layout.findLastVisibleItemPosition() >= layout.itemCount - layout.spanCount * 2) {
                    (target as MoviesActivity).loadNextPage()
                }
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val layout = recyclerView.layoutManager as? GridLayoutManager ?: return
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        when (kind) {
            2 -> {
                val activity = target as SeriesActivity
                activity.posterJob?.cancel()
                activity.posterJob = activity.lifecycleScope.launch { VisibleSeriesPrefetcher(layout, activity).run() }
            }
            1 -> (target as MoviesActivity).loadVisibleRatings()
        }
    }
}

/** The series sidebar's row item (FocusHighlightListener2 kind 4). */
typealias SeriesCategory = CategoryItem

