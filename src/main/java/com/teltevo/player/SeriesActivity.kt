/*
 * Shows the series of the current playlist as a category sidebar and a grid that grows 48 items at
 * a time. loadSeries takes a list from ChannelCache when one is held, or shows the loading overlay
 * and starts LoadSeriesTask. loadSeriesPages reads the repository page by page and loadSeriesCache
 * converts channel rows; both store the result with ChannelCache.putSeries before handing it to
 * the main thread. showSeries fills allSeries and seriesSource, rebuilds the categories and
 * submits the first page, and showNextPage and showFiltered later change seriesSource and
 * visibleSeries, which the adapter mirrors. Background jobs are kept in fields so they can be
 * cancelled or replaced, and bindViews must run before any method that touches views.
 */
package com.teltevo.player

import app.ui.PagingScrollListener as A_2
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BackCallback
import app.ui.BaseActivity
import app.ui.DotIndicatorAnimator
import app.ui.BuildSeriesTask
import app.ui.SeriesClickListener2 as ButtonClickListener
import app.ui.CacheSettings
import app.ui.CategoryAdapter
import app.ui.CategoryItem
import app.ui.Channel
import app.ui.ChannelCache
import app.ui.EnrichSeriesTask
import app.ui.EnrichVisibleTask
import app.ui.FetchUrlTask
import app.ui.FocusChangeListener
import app.ui.IconLabelAdapter
import app.ui.ImageFocusHighlighter
import app.ui.ItemDiffCallback
import app.ui.LoadSeriesTask
import app.ui.MapFirstPageTask
import app.ui.MapSeriesPageTask
import app.ui.OverlayRunnable
import app.ui.ParallelBuildTask
import app.ui.PlayerPrefs
import app.ui.Playlist
import app.ui.PlaylistType
import app.ui.PrefsInitializer
import app.ui.RebuildSeriesTask
import app.ui.RefreshSeriesTask
import app.ui.ResumeSeriesTask
import app.ui.SearchTextWatcher
import app.ui.SeriesAdapter
import app.ui.SeriesCallback
import app.ui.SeriesFilterTask
import app.ui.SeriesItem
import app.ui.SeriesPrefetchTask
import app.ui.SeriesResumeTask
import app.ui.SeriesSortOption
import app.ui.ShowFirstPageTask
import app.ui.ShowLoadedSeriesTask
import app.ui.ShowNoSeriesTask
import app.ui.ShowNoXtreamSeriesTask
import app.ui.ShowSeriesTask
import app.ui.SortComparator
import app.ui.SpinnerSelectionListener
import app.ui.ViewStateStore
import app.ui.XtreamSeries
import com.teltevo.player.db.repo.ChannelRepository
import data.PlaylistManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Semaphore as d_2

class SeriesActivity : BaseActivity() {

    /**
     * Bound to R.id.tvClock in bindViews and exposed again as tvCurrentTime; it stays null until
     * then.
     */
    var tvTitle:        TextView?    = null
    /**
     * Every lateinit view below is assigned in bindViews, so reading one before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chipChannels:         View
    lateinit var chipMovies:           View
    lateinit var chipReplay:           View
    lateinit var llSearchBar:            LinearLayout
    lateinit var btnBack:                ImageView
    lateinit var btnSearchCategory:      ImageView
    /**
     * Bound to R.id.categorySearchContainer, not to a sort bar, and exposed again as
     * categorySearchContainer.
     */
    lateinit var llSortBar:              LinearLayout
    lateinit var etSearchCategory:       EditText
    lateinit var recyclerCategories:     RecyclerView
    lateinit var btnToggleSidebar:       ImageView
    lateinit var etSearchSeries:         EditText
    lateinit var spinnerSort:            Spinner
    lateinit var btnGridView:            ImageView
    lateinit var btnCompactView:         ImageView
    lateinit var recyclerSeries:         RecyclerView
    /**
     * These three are bound to the dot1, dot2 and dot3 views of the loading overlay and exposed
     * again under those names.
     */
    lateinit var chipAll:                View
    lateinit var chipFavorites:          View
    lateinit var chipContinue:           View
    lateinit var tvNoSeries:             TextView
    lateinit var tvSeriesCount:          TextView
    lateinit var loadingOverlay:         View
    lateinit var tvLoadingMessage:       TextView

    lateinit var playlistManager:        PlaylistManager
    /**
     * Two PlayerPrefs instances: rebuildCategories takes the favorites set from this one and
     * per-series progress from watchState.
     */
    lateinit var favoritesManager:       PlayerPrefs
    lateinit var watchState:             PlayerPrefs
    var currentPlaylist:        Playlist?    = null
    /**
     * Kept apart from currentPlaylist so onResume can compare the manager's current playlist id
     * with the one this screen loaded.
     */
    var currentPlaylistId:      String?      = null

    /**
     * seriesSource holds every series that matches the current category or filter; visibleSeries
     * holds the part submitted to the adapter, which showNextPage extends from seriesSource.
     */
    val seriesSource              = ArrayList<SeriesItem>()
    val visibleSeries             = ArrayList<SeriesItem>()
    /**
     * rebuildCategories fills categoryItems and then copies it into categoryFilters, which is
     * cleared and refilled in place because the adapter keeps a reference to that list instance.
     */
    val categoryItems      = ArrayList<CategoryItem>()
    val categoryFilters    = ArrayList<CategoryItem>()  // what CategoryAdapter holds
    /**
     * Maps a category id to its display name. mapToSeriesItems resolves group titles through it,
     * so loadSeriesPages fills it before any page is mapped.
     */
    val categoryNames      = ConcurrentHashMap<String, String>()
    /**
     * The complete series list of the playlist, read by rebuildCategories and groupByCategory; it
     * is cleared when the playlist changes.
     */
    val allSeries          = ArrayList<SeriesItem>()
    /**
     * Both maps are keyed by series name and seeded from the "p:" and "r:" entries of sharedPrefs
     * in loadViewPrefs; enrichMissingMetadata checks them to decide what to fetch.
     */
    val posterUrls         = ConcurrentHashMap<String, String>()
    val ratings            = ConcurrentHashMap<String, Double>()
    /**
     * Built on first access; loadViewPrefs reads all of its entries.
     */
    val sharedPrefs by lazy(PrefsInitializer(this, 0))

    /**
     * Holds a CategoryItem id: "all", "__favorites__", "__continue__" or a group title.
     */
    var selectedCategory = "all"
    var selectedIndex     = 0
    var sortOrder = SeriesSortOption.NAME_AZ
    val gridPrefs by lazy(PrefsInitializer(this, 1))
    /**
     * Read from the preferences on each access, so every column computation sees a stored change
     * at once; the default is grid mode.
     */
    val isGridView: Boolean get() =
        gridPrefs.getBoolean("series_is_grid", true)
    var sidebarVisible = true
    var categoryLoaded = false

    /**
     * Each job is kept so a newer launch can cancel the older one; onDestroy cancels all of the
     * jobs declared here.
     */
    @JvmField var countJob: Job? = null
    var posterJob: Job? = null
    var ratingJob: Job? = null
    var enrichJob: Job? = null
    var cacheJob: Job? = null
    var pauseJob: Job? = null
    var loadJob: Job? = null
    var seriesAdapter: SeriesAdapter? = null
    @JvmField var categoryAdapter: CategoryAdapter? = null
    /**
     * Group title to the series of that group, each list sorted by SortComparator(4); filled by
     * groupByCategory.
     */
    val groupedSeries = HashMap<String, List<SeriesItem>>()

    /**
     * Set while a series search is in progress; onCategorySelected clears the search text and
     * resets it, and showFiltered uses it to choose the empty message.
     */
    @JvmField var searchActive = false
    var loadingActive = false
    lateinit var viewStateManager: ViewStateStore

    init {
    }

    @Volatile
    var seriesSnapshot: Any = emptyList<Any>()


    /**
     * A kotlinx Semaphore with 8 permits, so at most eight holders can be inside it at the same
     * time.
     */
    val parallelLimit = d_2(8)

    /**
     * The order matters: the layout must be set before bindViews looks up views, and bindViews
     * must run before loadSeries, which reads loadingOverlay. Any exception in this sequence is
     * logged, shown in a long toast with its message, and ends the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(0xFF0A0A10.toInt()))
        setContentView(R.layout.activity_series)
        // The sidebar is visible unless "sidebar_hidden" is stored as true; getColumnCount reads
        // the same flag to add a column.
        sidebarVisible = !getSharedPreferences("series_sidebar_prefs", Context.MODE_PRIVATE)
            .getBoolean("sidebar_hidden", false)

        try {
            playlistManager        = PlaylistManager(this)
            viewStateManager      = ViewStateStore(this)
            favoritesManager       = PlayerPrefs(this, 2)
            watchState             = PlayerPrefs(this, 3)
            currentPlaylist        = playlistManager.getCurrentPlaylist()
            currentPlaylistId      = currentPlaylist?.id

            // With no current playlist a toast is shown and finish() is requested; loadSeries then
            // returns at once because it needs a playlist.
            if (currentPlaylist == null) {
                Toast.makeText(this, getString(R.string.no_active_playlist), Toast.LENGTH_SHORT).show()
                finish()
            }

            loadViewPrefs()
            bindViews()
            loadSeries()

            // The previous resume task is cancelled before a new SeriesResumeTask is launched, so
            // only one runs at a time.
            pauseJob?.cancel()
            pauseJob = null
            pauseJob = lifecycleScope.launch(block = SeriesResumeTask(this))

        } catch (e: Exception) {
            Log.e("SeriesActivity", "onCreate", e)
            Toast.makeText(this, getString(R.string.series_open_error, e.message), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countJob?.cancel()
        posterJob?.cancel()
        ratingJob?.cancel()
        enrichJob?.cancel()
        cacheJob?.cancel()
        pauseJob?.cancel()
        pauseJob = null
        // hideLoading is not called here, so the flag and loadJob are cleared directly.
        loadingActive = false
        loadJob?.cancel()
        loadJob   = null
    }

    /**
     * Channel up and down scroll the grid by half its height, for example 540 px on a 1080 px tall
     * grid, and return true so the key is consumed; other keys go to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_CHANNEL_UP -> { recyclerSeries.scrollBy(0, -recyclerSeries.height / 2); true }
            KeyEvent.KEYCODE_CHANNEL_DOWN -> { recyclerSeries.scrollBy(0,  recyclerSeries.height / 2); true }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The resume task only runs while the screen is in the foreground; onResume launches a new
     * one.
     */
    override fun onPause() {
        super.onPause()
        pauseJob?.cancel()
        pauseJob = null
    }

    /**
     * A different playlist id clears the grouped, full and category-name data and reloads; the
     * same playlist with loaded series only checks the layout, refreshes the data and restores the
     * sidebar position.
     */
    override fun onResume() {
        super.onResume()
        val restoredPlaylist = playlistManager.getCurrentPlaylist()
        val playlistChanged = restoredPlaylist?.id != currentPlaylistId

        if (playlistChanged) {
            groupedSeries.clear()
            currentPlaylist     = restoredPlaylist
            currentPlaylistId   = restoredPlaylist?.id
            allSeries.clear()
            categoryNames.clear()
            loadSeries()
        } else if (allSeries.isNotEmpty()) {
            // Rebuild the adapter when the column count no longer matches the layout
            val currentLayoutManager = recyclerSeries.layoutManager as? GridLayoutManager
            // Compact mode shows two more columns than grid mode, e.g. 5 in grid and 7 in compact
            // on a phone with the sidebar shown and no saved count.
            val correctColumns       = if (isGridView) getColumnCount() else getColumnCount() + 2

            // A null layout manager also gives a mismatch, since its span count is then null, and
            // the adapter is rebuilt.
            if (currentLayoutManager?.spanCount != correctColumns) {
                resetAdapter()
            }
            lifecycleScope.launch(block = ResumeSeriesTask(this))

            restartCountJob()
            // The sidebar scroll is posted with a 100 ms delay rather than done at once.
            val catIndex = categoryFilters.indexOfFirst { it.id == selectedCategory }
            if (catIndex >= 0) {
                recyclerCategories.postDelayed({
                    recyclerCategories.scrollToPosition(catIndex)
                }, 100L)
            }
        }

        // Same replace pattern as in onCreate: cancel the old resume task, then launch one.
        pauseJob?.cancel()
        pauseJob = null

        pauseJob = lifecycleScope.launch(block = SeriesResumeTask(this))
    }


    /**
     * Converts channel rows into one item per series: each name is reduced to a key by
     * normalizeKey, and the first channel with a given key wins, so "Show S01E02" and a later
     * "Show S01E03" give one item "Show". Kept items get timestamps that fall by 50 ms each: the
     * first gets now, the second now minus 50, the third now minus 100; skipped rows do not
     * advance the counter.
     */
    fun buildSeriesItems(channels: List<Channel>): List<SeriesItem> {
        val seen   = LinkedHashMap<String, SeriesItem>(channels.size / 3)
        var i = 0L
        for (ch in channels) {
            val rawName = ch.name
            val key     = normalizeKey(rawName)
            // Blank keys and keys already seen are skipped before any title work is done.
            if (key.isBlank() || seen.containsKey(key)) continue
            // A key whose cleaned title is blank is skipped as well.
            val name = normalizeTitle(key).ifBlank { null } ?: continue
            val group = ch.groupTitle ?: "Uncategorized"
            // A blank cover is turned into null so later checks only need a null test.
            val poster = ch.cover?.takeIf { it.isNotBlank() }
            seen[key] = SeriesItem(key, name, poster, group, group, System.currentTimeMillis() - i++ * 50)
        }
        return seen.values.toList()
    }

    /**
     * Maps Xtream records to items keyed by series id. The group is the category's display name,
     * else the raw category id, else "Uncategorized". lastModified is read as seconds and stored
     * as milliseconds, e.g. "120" becomes 120000; a missing or unparsable value gives 0.
     */
    fun mapToSeriesItems(items: List<XtreamSeries>): ArrayList<SeriesItem> {
        val list = ArrayList<SeriesItem>(items.size)
        for (it in items) {
            val rawCatId = it.categoryId?.takeIf { p -> p.isNotBlank() } ?: ""
            val resolvedGroup = categoryNames[rawCatId]?.takeIf { p -> p.isNotBlank() }
                ?: rawCatId.ifBlank { "Uncategorized" }
            list.add(SeriesItem(
                it.seriesId.toString(), it.name,
                it.cover?.takeIf { p -> p.isNotBlank() },
                resolvedGroup, resolvedGroup,
                (it.lastModified?.toLongOrNull() ?: 0L) * 1000L
            ))
        }
        return list
    }

    // Fetches posters and ratings for series that have no usable values yet
    fun enrichMissingMetadata(items: List<SeriesItem>) {
        // A poster is needed when the name has no entry, or when the entry is an empty string and
        // the item has no logo; a rating is needed when it is missing or not above zero.
        val missing = items.filter { item ->
            val poster = posterUrls[item.name]
            val rating = ratings[item.name]
            val needsPoster = poster == null || (poster.isEmpty() && item.logo.isNullOrBlank())
            val needsRating = rating == null || rating <= 0.0
            needsPoster || needsRating
        }
        if (missing.isEmpty()) return
        // Only the newest batch is fetched: a running enrichment is cancelled before the new one
        // starts on Dispatchers.IO.
        enrichJob?.cancel()
        enrichJob = lifecycleScope.launch(Dispatchers.IO, block = EnrichSeriesTask(this, missing))
    }

    /**
     * Three paths: cached with series already present only runs RebuildSeriesTask; cached with
     * none present passes the cache to showSeries; otherwise the loading overlay is shown and
     * LoadSeriesTask runs. The cache is used only when the playlist is also the one this screen
     * tracks.
     */
    fun loadSeries() {
        val playlist = currentPlaylist ?: return
        val cached   = ChannelCache.seriesItems[playlist.id]
        if (cached != null && currentPlaylistId == playlist.id) {
            if (allSeries.isNotEmpty()) {
                // bindViews leaves the overlay visible, so the cached paths hide it here or in
                // showSeries.
                if (loadingOverlay.visibility == View.VISIBLE) hideLoading()
                lifecycleScope.launch(block = RebuildSeriesTask(this))
                return
            }
            showSeries(cached)
            return
        }
        showLoading(getString(R.string.loading_series))
        lifecycleScope.launch(block = LoadSeriesTask(this, playlist))
    }

    /**
     * Loads the category map from the memory cache, else from the repository and caches it; with
     * no map an Xtream playlist falls back to fetchSeriesCategories. A zero count shows the empty
     * state and stops. A prefetch runs alongside on Dispatchers.IO while the pages are read.
     */
    suspend fun loadSeriesPages(repo: ChannelRepository, playlist: Playlist) {
        val categoryMap = ChannelCache.getCategoryMap(playlist.id, "series")
            ?: repo.loadCategoryMap(playlist.id, "series").also {
                ChannelCache.putCategoryMap(playlist.id, "series", it)
            }
        if (categoryMap.isNotEmpty()) {
            categoryNames.clear(); categoryNames.putAll(categoryMap)
        } else if (playlist.type == PlaylistType.XTREAM) {
            fetchSeriesCategories(playlist)
        }
        val total = repo.getSeriesCount(playlist.id)
        if (total == 0) { withContext(Dispatchers.Main, ShowNoXtreamSeriesTask(this)); return }
        lifecycleScope.launch(Dispatchers.IO, block = SeriesPrefetchTask(repo, playlist, this))

        // The first page holds up to 200 items and is shown at once; the rest are read 500 at a
        // time. For 1150 series the offsets are 0, 200, 700 and the loop ends at 1150; for 120
        // only the first page is read.
        val pageSize  = 200.coerceAtMost(total)
        var offset    = 0
        val allLoaded = ArrayList<SeriesItem>(total)

        val firstPage = repo.loadSeriesPaged(playlist.id, pageSize, offset)
        allLoaded.addAll(withContext(Dispatchers.Default, MapFirstPageTask(this, firstPage)))
        offset = pageSize
        // The memory cache is written after the first page and again after the last, so a reader
        // may find a partial list in between.
        ChannelCache.rawSeriesPages[playlist.id] = firstPage
        ChannelCache.putSeries(playlist.id, allLoaded)
        withContext(Dispatchers.Main, ShowFirstPageTask(this, allLoaded))

        while (offset < total) {
            val page = repo.loadSeriesPaged(playlist.id, 500, offset)
            // An empty page ends the loop early even when offset is still below total.
            if (page.isEmpty()) break
            allLoaded.addAll(withContext(Dispatchers.Default, MapSeriesPageTask(this, page)))
            offset += page.size
        }

        ChannelCache.putSeries(playlist.id, allLoaded)
        // allSeries is replaced only after every page is mapped.
        allSeries.clear(); allSeries.addAll(allLoaded)
        withContext(Dispatchers.Main, ShowLoadedSeriesTask(this, allLoaded))

        val cacheTime = CacheSettings.getCacheDuration(this)
        // A duration of -1 skips the validity check; otherwise a stale database cache drops this
        // playlist's memory cache after the list has been shown.
        if (cacheTime == -1L) return
        if (!repo.isCacheValid(playlist.id, "series", cacheTime)) {
            ChannelCache.invalidate(playlist.id)
        }
    }

    /**
     * Uses the in-memory channel list when held, otherwise counts and loads series channels from
     * the repository. After showing the result, a stale cache starts RefreshSeriesTask on
     * Dispatchers.IO unless the duration is -1.
     */
    suspend fun loadSeriesCache(repo: ChannelRepository, playlist: Playlist) {
        val memChannels = ChannelCache.channelLists[playlist.id]
        val count = memChannels?.size ?: repo.getSeriesCount(playlist.id)

        if (count == 0) { withContext(Dispatchers.Main, ShowNoSeriesTask(this)); return }

        val channels: List<Channel> = memChannels ?: repo.loadSeriesChannels(playlist.id)

        // Large lists are converted in parallel chunks
        val list: List<SeriesItem> = if (channels.size >= 5_000) {
            // From 5,000 channels the build is split across ParallelBuildTask and the per-chunk
            // lists are flattened; 4,999 channels still take a single pass on Dispatchers.Default.
            coroutineScope(ParallelBuildTask(channels, SeriesCallback(this, 1))).flatten()
        } else {
            withContext(Dispatchers.Default, BuildSeriesTask(this, channels))
        }

        ChannelCache.putSeries(playlist.id, list)
        withContext(Dispatchers.Main, ShowSeriesTask(this, list))

        val cacheTime = CacheSettings.getCacheDuration(this)
        if (cacheTime == -1L) return
        if (!repo.isCacheValid(playlist.id, "series", cacheTime)) {
            lifecycleScope.launch(Dispatchers.IO, block = RefreshSeriesTask(this, playlist))
        }
    }

    /**
     * Only Xtream playlists with no names loaded yet go further. Stored names are used when
     * present; otherwise the series categories are requested from the playlist's player_api.php
     * with the user name and password URL-encoded.
     */
    suspend fun fetchSeriesCategories(playlist: Playlist) {
        if (playlist.type != PlaylistType.XTREAM || categoryNames.isNotEmpty()) return
        val repo = ChannelRepository(this)
        val stored = repo.loadCategoryMap(playlist.id, "series")
        if (stored.isNotEmpty()) {
            categoryNames.putAll(stored)
            return
        }
        try {
            val url = playlist.url + "/player_api.php?username=" +
                    URLEncoder.encode(playlist.username.toString(), "UTF-8") +
                    "&password=" + URLEncoder.encode(playlist.password.toString(), "UTF-8") +
                    "&action=get_series_categories"
            val body = withContext(Dispatchers.IO, FetchUrlTask(url))
            val array = JSONArray(body)
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                val id = obj.optString("category_id", "")
                val name = obj.optString("category_name", "")
                // Entries without both a non-blank id and a non-blank name are dropped.
                if (id.isNotBlank() && name.isNotBlank()) categoryNames[id] = name
            }
            // The map is saved only when at least one name came back.
            if (categoryNames.isNotEmpty()) {
                repo.saveCategoryMap(playlist.id, "series", categoryNames.toMap())
            }
        } catch (e: Exception) {
            // A failed request or bad JSON is logged; entries parsed before the failure stay in
            // categoryNames but are not saved.
            Log.w("SeriesActivity", "fetchSeriesCategories network fallback failed: " + e.message)
        }
    }

    /**
     * Buckets allSeries by group title, blank titles going to "Uncategorized", and stores each
     * bucket sorted with SortComparator(4).
     */
    fun groupByCategory() {
        groupedSeries.clear()
        val groups = HashMap<String, MutableList<SeriesItem>>(64)
        for (series in allSeries) {
            val group = series.groupTitle.ifBlank { "Uncategorized" }
            groups.getOrPut(group) { ArrayList() }.add(series)
        }
        for ((key, value) in groups) {
            groupedSeries[key] = value.sortedWith(SortComparator(4))
        }
    }

    /**
     * A saved column count above zero wins. Otherwise the base is 6 on a TV and 5 elsewhere, plus
     * 1 when the sidebar is hidden: a phone with a hidden sidebar gets 6 in grid mode, and callers
     * add 2 for compact mode, giving 8.
     */
    fun getColumnCount(): Int {
        val saved = getSharedPreferences("grid_layout_prefs", Context.MODE_PRIVATE).getInt("grid_columns", -1)
        if (saved > 0) return saved
        val base  = if (isTV()) 6 else 5
        val extra = if (getSharedPreferences("series_sidebar_prefs", Context.MODE_PRIVATE)
                .getBoolean("sidebar_hidden", false)) 1 else 0
        return base + extra
    }

    /**
     * Only "r:" entries holding a Float and "p:" entries holding a String are taken; the prefix is
     * removed to get the series name, e.g. "r:Show" with 7.5f gives ratings["Show"] = 7.5. Other
     * keys are ignored.
     */
    fun loadViewPrefs() {
        sharedPrefs.all.forEach { (key, value) ->
            when {
                key.startsWith("r:") && value is Float ->
                    ratings[key.removePrefix("r:")] = value.toDouble()
                key.startsWith("p:") && value is String ->
                    posterUrls[key.removePrefix("p:")] = value
            }
        }
    }

    fun showSeries(list: List<SeriesItem>) {
        // The overlay is hidden first so the empty message is not covered.
        if (loadingOverlay.visibility == View.VISIBLE) hideLoading()

        allSeries.clear()
        allSeries.addAll(list)

        // An empty list only shows the message; categories, adapters and the grid are left as they
        // were.
        if (allSeries.isEmpty()) { showEmpty("No series found"); return }

        rebuildCategories()
        // The category adapter is created once and afterwards only notified, since it keeps the
        // categoryFilters instance that rebuildCategories refills.
        val currentCategoryAdapter = categoryAdapter
        if (currentCategoryAdapter == null) {
            val newCategoryAdapter = CategoryAdapter(this@SeriesActivity, categoryFilters)
            categoryAdapter = newCategoryAdapter
            recyclerCategories.adapter = newCategoryAdapter
        } else currentCategoryAdapter.notifyDataSetChanged()

        // Only the first page is rendered initially
        val firstPage = list.take(48)

        seriesSource.clear()
        seriesSource.addAll(list)

        selectedIndex = 0
        visibleSeries.clear()
        visibleSeries.addAll(firstPage)

        updateLayoutManager()
        val columns = if (isGridView) getColumnCount() else getColumnCount() + 2
        // A fresh layout manager and adapter are set on each call, so the column count follows the
        // current mode.
        recyclerSeries.layoutManager = GridLayoutManager(this, columns)
        val adapter = SeriesAdapter(this, isGridView)
        adapter.submit(firstPage)
        seriesAdapter = adapter
        recyclerSeries.adapter = adapter

        // Restore the saved category, falling back to "all"
        try {
            val playlist = currentPlaylist
            val stored = if (playlist != null) {
                viewStateManager.getState(playlist.id).lastCategory.orEmpty()
            } else ""
            // The stored category is used only while it still appears among the categories, so a
            // hidden or vanished group falls back to "all".
            selectedCategory = if (stored.isNotBlank() && categoryFilters.any { it.id == stored }) stored else "all"

            val selectedCatIndex = categoryFilters.indexOfFirst { it.id == selectedCategory }

            // The sidebar is scrolled at once and again after 150 ms.
            if (selectedCatIndex >= 0) {
                recyclerCategories.scrollToPosition(selectedCatIndex)
                recyclerCategories.postDelayed({
                    recyclerCategories.scrollToPosition(selectedCatIndex)
                }, 150)
            }
        } catch (e: Exception) {
            // Any failure while reading the saved state leaves the category at "all".
            selectedCategory = "all"
        }
        // EnrichVisibleTask is started on the main lifecycle scope after the grid is attached.
        lifecycleScope.launch(block = EnrichVisibleTask(this))
        tvNoSeries.visibility = View.GONE
    }

    /**
     * Rebuilds the grid in place from visibleSeries and filteredRatings, so a change of column
     * count or view mode takes effect without reloading data. The adapter is detached and the view
     * pool cleared before the new layout manager is set, so no view built for the old layout is
     * reused.
     */
    fun resetAdapter() {
        // 1. Stop running item animations
        for (i in 0 until recyclerSeries.childCount) {
            recyclerSeries.getChildAt(i)?.animate()?.cancel()
        }

        // 2. Detach the old adapter and drop recycled views
        recyclerSeries.adapter = null
        recyclerSeries.recycledViewPool.clear()

        // 3. Recreate the columns/layout manager
        val currentColumns = if (isGridView) getColumnCount() else getColumnCount() + 2
        recyclerSeries.layoutManager = GridLayoutManager(this, currentColumns)

        // 4. Create and attach a brand new SeriesAdapter
        val newAdapter = SeriesAdapter(this, isGridView).apply {
            ratings = filteredRatings
            // submit gets a new list built from visibleSeries, so later edits to visibleSeries do
            // not change what the adapter holds until the next submit.
            submit(visibleSeries.toList())
        }

        seriesAdapter = newAdapter
        recyclerSeries.adapter = newAdapter
    }

    /**
     * Orders the sidebar as Continue Watching and Favorites (each only when its count is above
     * zero), then "All Series", then each group sorted by SortComparator(3). Hidden groups are
     * left out and not counted in "all": 10 series with 3 in a hidden group show 7. The Continue
     * and Favorites counts still include series of hidden groups.
     */
    fun rebuildCategories() {
        val counts = LinkedHashMap<String, Int>()
        allSeries.forEach { counts[it.groupTitle] = (counts[it.groupTitle] ?: 0) + 1 }

        categoryItems.clear()

        val cwCount = allSeries.count { watchState.getProgress(it.key) != null }
        if (cwCount > 0)
            categoryItems += CategoryItem(cwCount, "__continue__", "\u25b6 Continue Watching")

        val favorites = favoritesManager.getFavorites()
        val favCount = allSeries.count { favorites.contains(it.key) }
        if (favCount > 0)
            categoryItems += CategoryItem(favCount, "__favorites__", "\u2605 Favorites")

        val hiddenCats: Set<String> = if (currentPlaylist != null)
            // A separate PlayerPrefs instance supplies the hidden categories of this playlist.
            PlayerPrefs(this).getHiddenCategories(currentPlaylist?.id ?: "")
        else emptySet()
        categoryItems += CategoryItem(allSeries.count { it.groupTitle !in hiddenCats }, "all", "All Series")
        counts.entries
            .sortedWith(SortComparator(3))
            .forEach { if (it.key !in hiddenCats) categoryItems += CategoryItem(it.value, it.key, it.key) }

        // Update the list in place; the category adapter holds this instance
        categoryFilters.clear()
        categoryFilters.addAll(categoryItems)
    }

    // ── Category selection ────────────────────────────────────────────────────
    fun onCategorySelected(categoryId: String) {
        if (searchActive){
            etSearchSeries.text.clear()
            searchActive = false
        }
        val oldId = selectedCategory
        selectedCategory = categoryId

        currentPlaylist?.let { pl ->
            val state = viewStateManager.getState(pl.id)
            state.lastCategory = categoryId
            state.lastSeriesId = ""
            state.lastSeasonNum = 1
            viewStateManager.prefs.edit()
                .putString("series_state_" + pl.id, viewStateManager.gson.toJson(state))
                .apply()
        }

        val oldIndex = categoryFilters.indexOfFirst { it.id == oldId }
        val newIndex = categoryFilters.indexOfFirst { it.id == categoryId }

        // The old and new rows are redrawn; selecting the current category again redraws that row
        // once.
        if (oldIndex >= 0) categoryAdapter?.notifyItemChanged(oldIndex)
        if (newIndex >= 0 && newIndex != oldIndex) {
            categoryAdapter?.notifyItemChanged(newIndex)
        }

        // Scroll grid to top for new category
        recyclerSeries.scrollToPosition(0)

        // Restarts the filter job so the grid is rebuilt for the new category.
        restartCountJob()

        // Scroll sidebar to bring selected category into view
        if (newIndex >= 0) {
            // Posted so the sidebar scroll runs after the pending row updates.
            recyclerCategories.post {
                recyclerCategories.scrollToPosition(newIndex)
            }
        }
    }

    /**
     * Grid mode uses getColumnCount columns and compact mode two more.
     */
    fun updateLayoutManager() {
        val columns = if (isGridView) getColumnCount() else getColumnCount() + 2
        recyclerSeries.layoutManager = GridLayoutManager(this, columns)
    }

    // ── View helpers ──────────────────────────────────────────────────────────

    fun updateCountText() {
        // For example 48 of 300 shown gives "Showing 48 of 300 series"; with all 300 shown it
        // reads "300 series".
        tvSeriesCount.text = if (visibleSeries.size < seriesSource.size)
            "Showing " + visibleSeries.size + " of " + seriesSource.size + " series"
        else
            seriesSource.size.toString() + " series"
    }

    fun showLoading(msg: String) {
        // An empty message keeps the text already shown.
        if (msg.isNotEmpty()) tvLoadingMessage.text = msg
        loadingOverlay.visibility = View.VISIBLE
        loadingOverlay.alpha      = 1f
        loadingOverlay.post(OverlayRunnable(this, 1))
    }

    /**
     * Cancels the load job and fades the overlay out over 250 ms; it becomes GONE only when the
     * fade ends, so dotsVisible stays true until then.
     */
    fun hideLoading() {
        loadingActive = false
        loadJob?.cancel()
        loadJob = null
        loadingOverlay.animate().alpha(0f).setDuration(250)
            .withEndAction { loadingOverlay.visibility = View.GONE }
            .start()
    }

    fun showEmpty(msg: String) {
        tvNoSeries.text       = msg
        tvNoSeries.visibility = View.VISIBLE
        tvSeriesCount.text    = "0 series"
    }

    fun setGridAlpha() {
        // The active mode's button is at full opacity and the other at 0.45.
        btnGridView.alpha   = if (isGridView) 1f else 0.45f
        btnCompactView.alpha = if (!isGridView) 1f else 0.45f
    }

    /**
     * Looks up every view, shows the loading overlay, inserts a focusable home icon at the start
     * of the nav bar and wires clicks, focus highlights, search watchers, the sort spinner and the
     * grid. It must run after setContentView and before anything that reads the lateinit views.
     */
    fun bindViews() {
        tvTitle             = findViewById(R.id.tvClock)

        chipChannels        = findViewById(R.id.chipChannels)
        chipMovies          = findViewById(R.id.chipMovies)
        chipReplay          = findViewById(R.id.chipReplay)
        llSearchBar         = findViewById(R.id.llSearchBar)
        btnBack             = findViewById(R.id.btnBack)
        btnSearchCategory    = findViewById(R.id.btnSearchCategory)
        llSortBar           = findViewById(R.id.categorySearchContainer)
        etSearchCategory     = findViewById(R.id.etSearchCategory)
        recyclerCategories  = findViewById(R.id.recyclerGroups)
        btnToggleSidebar    = findViewById(R.id.btnToggleSidebar)
        etSearchSeries       = findViewById(R.id.etSearchSeries)
        spinnerSort         = findViewById(R.id.spinnerSort)
        btnGridView         = findViewById(R.id.btnGridView)
        btnCompactView      = findViewById(R.id.btnCompactView)
        recyclerSeries      = findViewById(R.id.recyclerSeries)
        loadingOverlay      = findViewById(R.id.loadingOverlay)
        tvLoadingMessage    = findViewById(R.id.tvLoadingMessage)
        chipAll             = findViewById(R.id.dot1)
        chipFavorites       = findViewById(R.id.dot2)
        chipContinue        = findViewById(R.id.dot3)
        val progressBar     = findViewById<ProgressBar>(R.id.progressBar)
        tvNoSeries           = findViewById(R.id.tvNoSeries)
        tvSeriesCount        = findViewById(R.id.tvSeriesCount)
        // The count stays hidden here and the overlay is shown until a list is displayed.
        tvSeriesCount.visibility = View.GONE
        showLoading(getString(R.string.loading_series))

        // ── Focusable icon at the start of the nav bar ────────────────────────
        val navBar = findViewById<LinearLayout>(R.id.replayTopBar)
        val density = resources.displayMetrics.density
        val brandingIcon = ImageView(this).apply {
            setImageResource(R.drawable.ic_home)
            scaleType       = ImageView.ScaleType.CENTER_INSIDE
            // Sizes are given in dp and scaled by density, e.g. at density 2.0 the icon is 80 px
            // square with a 24 px end margin.
            layoutParams    = LinearLayout.LayoutParams((40 * density).toInt(), (40 * density).toInt()).also {
                it.marginEnd = (12 * density).toInt()
                it.gravity   = Gravity.CENTER_VERTICAL
            }
            isFocusable    = true
            isClickable    = true
            setOnClickListener(ButtonClickListener(this@SeriesActivity, 3))
        }
        // Index 0 puts the icon before the existing children of the nav bar.
        navBar.addView(brandingIcon, 0)
        brandingIcon.isFocusable = true
        brandingIcon.onFocusChangeListener = FocusChangeListener(6)
        chipMovies.setOnClickListener(ButtonClickListener(this, 6))
        chipChannels.setOnClickListener(ButtonClickListener(this, 7))
        chipReplay.setOnClickListener(ButtonClickListener(this, 8))
        listOf(chipMovies, chipChannels, chipReplay).forEach {
            it.isFocusable          = true
            it.isFocusableInTouchMode = false
            it.onFocusChangeListener = FocusChangeListener(5)
        }

        // Back presses go through BackCallback registered with this activity as lifecycle owner,
        // so it is removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackCallback(3, this))

        btnBack.setOnClickListener(ButtonClickListener(this, 0))
        listOf(btnBack, btnSearchCategory, btnToggleSidebar, btnGridView, btnCompactView)
            .forEach {
                it.isFocusable            = true
                it.isFocusableInTouchMode = false
                it.onFocusChangeListener  = ImageFocusHighlighter(it, 1)
            }

        spinnerSort.isFocusable          = true
        spinnerSort.onFocusChangeListener = FocusChangeListener(6)
        etSearchSeries.isFocusable        = true
        etSearchSeries.onFocusChangeListener = FocusChangeListener(6)

        btnToggleSidebar.setOnClickListener(ButtonClickListener(this, 1))
        btnSearchCategory.setOnClickListener(ButtonClickListener(this, 2))
        etSearchCategory.addTextChangedListener(SearchTextWatcher(3, SeriesCallback(this, 0)))

        // The six icons are matched by position to the entries of R.array.series_sort_options.
        spinnerSort.adapter = IconLabelAdapter(
            this,
            resources.getStringArray(R.array.series_sort_options),
            intArrayOf(
                R.drawable.ic_sort_series_rating,
                R.drawable.ic_sort_series_az,
                R.drawable.ic_sort_series_za,
                R.drawable.ic_sort_series_continue,
                R.drawable.ic_sort_series_recent
                , R.drawable.ic_sort_series_category
            )
        )
        // The initial selection is set before the listener is attached and without animation, so
        // this call does not reach SpinnerSelectionListener.
        spinnerSort.setSelection(1, false)
        spinnerSort.onItemSelectedListener = SpinnerSelectionListener(2, this)
        etSearchSeries.addTextChangedListener(SearchTextWatcher(2, this))

        setGridAlpha()
        btnGridView.setOnClickListener(ButtonClickListener(this, 4))
        btnCompactView.setOnClickListener(ButtonClickListener(this, 5))

        recyclerCategories.layoutManager = LinearLayoutManager(this)
        recyclerSeries.clipToPadding = false
        // The grid keeps up to 30 off-screen item views and up to 40 recycled views of type 0.
        recyclerSeries.setHasFixedSize(true)
        recyclerSeries.setItemViewCacheSize(30)
        recyclerSeries.recycledViewPool.setMaxRecycledViews(0, 40)
        updateLayoutManager()
        setupFocusChain()
        recyclerSeries.addOnScrollListener(A_2(2, this))
    }

    /**
     * Sets the D-pad focus order between the top bar, the sidebar and the grid. Back's down target
     * depends on sidebarVisible, so this must run again whenever the sidebar is toggled, as
     * updateSidebarState does.
     */
    fun setupFocusChain() {
        recyclerCategories.nextFocusUpId    = R.id.btnBack
        recyclerCategories.nextFocusDownId  = recyclerSeries.id
        recyclerCategories.nextFocusRightId = recyclerSeries.id
        recyclerSeries.nextFocusUpId        = recyclerCategories.id
        recyclerSeries.nextFocusLeftId      = recyclerCategories.id

        btnSearchCategory.nextFocusUpId      = R.id.btnBack
        btnSearchCategory.nextFocusDownId    = recyclerCategories.id
        btnSearchCategory.nextFocusRightId   = R.id.btnToggleSidebar
        btnBack.nextFocusDownId = if (sidebarVisible) btnSearchCategory.id else recyclerSeries.id
        btnBack.nextFocusRightId             = R.id.btnSearchCategory
        btnBack.nextFocusUpId                = R.id.chipChannels
        btnToggleSidebar.nextFocusUpId       = R.id.chipChannels
        btnToggleSidebar.nextFocusRightId    = R.id.etSearchSeries
        etSearchSeries.nextFocusLeftId        = R.id.btnToggleSidebar
        spinnerSort.nextFocusLeftId          = R.id.etSearchSeries
        btnGridView.nextFocusLeftId          = R.id.spinnerSort
        btnCompactView.nextFocusLeftId       = R.id.btnGridView

    }

    /**
     * Cancels the running SeriesFilterTask before launching a new one, so only the newest run
     * keeps going.
     */
    fun restartCountJob() {
        countJob?.cancel()
        countJob = lifecycleScope.launch(block = SeriesFilterTask(this))
    }


    // ── Members the helpers of this screen use ───────────────────────────────

    @JvmField var searchJob: Job? = null
    var restarting = false
    val posterMutex = Mutex()
    /** Ratings keyed by series key, as the adapter and the rating sort read them. */
    var filteredRatings: Map<String, Double> = emptyMap()
    /**
     * Read-only aliases that other helpers of this screen read instead of the underlying fields.
     */
    val seriesRatings: Map<String, Double> get() = filteredRatings
    val seriesSortOption: SeriesSortOption get() = sortOrder
    /** The grid positions index the shown part of the list. */
    val seriesList: List<SeriesItem> get() = visibleSeries
    val tvCurrentTime: TextView? get() = tvTitle
    // The three loading dots of the overlay.
    val dot1: View get() = chipAll
    val dot2: View get() = chipFavorites
    val dot3: View get() = chipContinue
    /**
     * True while the loading overlay is visible, including during its fade-out.
     */
    val dotsVisible: Boolean get() = loadingOverlay.visibility == View.VISIBLE
    var isSidebarVisible: Boolean
        get() = sidebarVisible
        /**
         * The setter gets an explicit JVM name.
         */
        @JvmName("setIsSidebarVisible") set(value) { sidebarVisible = value }
    /**
     * Looked up with findViewById on each access.
     */
    val leftSidebar: View get() = findViewById(R.id.leftSidebar)
    val categorySearchContainer: View get() = llSortBar
    val prefs: android.content.SharedPreferences get() = gridPrefs

    /**
     * The property isGridView already has a JVM getter named isGridView(), so this function needs
     * another JVM name to avoid a signature clash.
     */
    @JvmName("isGridViewMode")
    fun isGridView(): Boolean = isGridView

    /**
     * Delegates to isTelevision from BaseActivity.
     */
    fun isTV(): Boolean = isTelevision()

    /**
     * coroutineScope waits until the animator's work ends, and cancelling the caller cancels it
     * too.
     */
    suspend fun dotAnimLoop() = coroutineScope { DotIndicatorAnimator(this@SeriesActivity).run(this) }

    /**
     * Both names delegate to groupByCategory.
     */
    fun loadSeriesData() = groupByCategory()

    fun filterAndDisplaySeries() = groupByCategory()

    fun onCategorySelected(category: CategoryItem) = onCategorySelected(category.id)

    fun applyViewMode() = setGridAlpha()

    /** The column count depends on the sidebar, so the grid is rebuilt with it. */
    fun updateSidebarState() {
        setupFocusChain()
        resetAdapter()
    }

    /**
     * Builds a click listener with code 14 for this series and invokes it at once, with the grid
     * as the clicked view.
     */
    fun openSeries(series: SeriesItem) = app.ui.ButtonClickListener(this, 14, series).onClick(recyclerSeries)

    /** Adds the next 48 series of the current list to the grid. */
    fun showNextPage() {
        // Does nothing before an adapter exists or when every item of seriesSource is already
        // shown.
        val adapter = seriesAdapter ?: return
        if (visibleSeries.size >= seriesSource.size) return
        // With 100 matches and 48 shown, the next call shows 96 and the one after shows all 100.
        visibleSeries.addAll(seriesSource.subList(visibleSeries.size, minOf(seriesSource.size, visibleSeries.size + 48)))
        adapter.submit(visibleSeries.toList())
        updateCountText()
    }

    /** Shows the result of SeriesFilterCoroutine: all matches and the first page of them. */
    fun showFiltered(result: Pair<List<SeriesItem>, List<SeriesItem>>?, query: String) {
        // A null result clears both lists and the adapter. The message is chosen in order: the
        // search text when searching, then the favorites and continue categories, then a generic
        // one.
        if (result == null) {
            showEmpty(
                if (searchActive && query.isNotEmpty()) "No results for \"$query\""
                else if (selectedCategory == "__favorites__") "No favorites"
                else if (selectedCategory == "__continue__") "No series in progress"
                else "No series in this category"
            )
            seriesSource.clear(); visibleSeries.clear()
            seriesAdapter?.submit(emptyList())
            updateCountText()
            return
        }
        tvNoSeries.visibility = View.GONE
        seriesSource.clear(); seriesSource.addAll(result.first)
        selectedIndex = 0
        visibleSeries.clear(); visibleSeries.addAll(result.second)
        // An adapter is created and attached only when none exists yet.
        val adapter = seriesAdapter ?: SeriesAdapter(this, isGridView).also {
            seriesAdapter = it
            updateLayoutManager()
            recyclerSeries.adapter = it
        }
        // Ratings are set before submit so the new items are bound with current values.
        adapter.ratings = filteredRatings
        adapter.submit(visibleSeries.toList())
        if (loadingOverlay.visibility == View.VISIBLE) hideLoading()
        updateCountText()
    }

    // ── Companion ─────────────────────────────────────────────────────────────

    companion object {
        // Strips season/episode markers and everything after them
        val titleCleaner = Regex(
            "[\\s\\-\u2013_.]*(?:" +
                    "S\\d{1,2}[\\s._\\-]?E\\d{1,3}|" +
                    "\\d{1,2}x\\d{1,3}|" +
                    "Season[\\s._]\\d+[\\s._\\-]+Episode[\\s._]\\d+|" +
                    "Season[\\s._]\\d+[\\s._\\-]?(?:E\\d+)?|" +
                    "[\\s._\\-]E\\d{2,3}\\b|" +
                    "[\\s._\\-]Ep[\\s._]?\\d+\\b|" +
                    "[\\s._\\-]Episode[\\s._]\\d+\\b" +
                    ").*$",
            RegexOption.IGNORE_CASE
        )

        /**
         * Removes the first season or episode marker and everything after it, then trims spaces,
         * hyphens, en dashes, underscores and dots from both ends. For example "Show Name S01E02
         * 720p" and "Show - Season 1 Episode 3" both give their show name, and "Show_Name.S02E01"
         * gives "Show_Name".
         */
        @JvmStatic
        fun normalizeKey(channelName: String): String {
            val base = titleCleaner.replace(channelName, "")
            return base.trim(' ', '-', '\u2013', '_', '.')
        }

        /**
         * The processor count clamped to 2..4: 8 cores give 4 and a single core gives 2.
         */
        @JvmField
        val DEFAULT_WORKER_THREADS =
            (Runtime.getRuntime().availableProcessors()).coerceIn(2, 4)

        /**
         * Static entry points that forward to the instance methods, for callers that hold the
         * activity.
         */
        @JvmStatic
        fun mapToSeriesItems(activity: SeriesActivity, items: List<XtreamSeries>) = activity.mapToSeriesItems(items)

        @JvmStatic
        fun buildSeriesItems(activity: SeriesActivity, channels: List<Channel>) = activity.buildSeriesItems(channels)

        @JvmStatic
        fun groupByCategory(activity: SeriesActivity) = activity.groupByCategory()

        @JvmStatic
        suspend fun loadSeriesPages(activity: SeriesActivity, repo: ChannelRepository, playlist: Playlist) = activity.loadSeriesPages(repo, playlist)

        @JvmStatic
        suspend fun loadSeriesCache(activity: SeriesActivity, repo: ChannelRepository, playlist: Playlist) = activity.loadSeriesCache(repo, playlist)

        @JvmStatic
        fun refreshMissingDetails(activity: SeriesActivity, items: List<SeriesItem>) = activity.enrichMissingMetadata(items)

        @JvmField
        val DIFF_CALLBACK = ItemDiffCallback(1) as DiffUtil.ItemCallback<SeriesItem>

        /**
         * Example: "EN| HD My_Show.Name - Part" loses "EN| ", then "HD ", then everything from " -
         * ", and its dots and underscores become spaces, giving "My Show Name".
         */
        @JvmStatic
        fun normalizeTitle(title: String): String {
            // Strip a short leading prefix tag followed by | or :, then a leading quality tag
            var t = title.trim()
                .replace(Regex("""^[A-Za-z0-9]{1,5}\s*[|:]\s*"""), "")
                .replace(Regex("^\\s*(4K|FHD|UHD|HDR|HD|SD|1080[pi]|720p)\\s+", RegexOption.IGNORE_CASE), "")
            // Only the text before the first hyphen is kept, with any spaces around that hyphen
            // dropped: "A - B" becomes "A".
            val parts = t.split(Regex("\\s*-\\s*"))
            if (parts.size > 1) {
                t = parts.first()
            }
            // Removes a four-digit number in parentheses or square brackets together with the
            // spaces before it.
            val noYear = t.replace(Regex("\\s*[\\(\\[]\\d{4}[\\)\\]]"), "")
            // Standalone quality words are removed anywhere in the title, in any letter case.
            val noQual = noYear.replace(Regex("\\s*\\b(1080p|720p|4k|hdr|uhd|fhd|hd)\\b", RegexOption.IGNORE_CASE), "")
            // Dots and underscores become spaces, runs of whitespace collapse to one space, and
            // the ends are trimmed.
            val clean  = noQual.replace(Regex("[._]"), " ").replace(Regex("\\s+"), " ").trim()
            return clean
        }
    }
}
