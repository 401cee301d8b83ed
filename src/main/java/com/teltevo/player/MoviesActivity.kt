/*
 * Shows a playlist's movies as a category sidebar beside a paged poster grid, with focus routes
 * set up for D-pad movement. Movies come from the in-memory cache or from a ChannelRepository, as
 * either plain VOD channels or Xtream streams. Each loader shows a first page of 200 items,
 * fetches the rest in pages of 500, and then copies the full list into movieItems.
 * populateMoviesFromItems builds the category rows, restores the saved category and hands the
 * first 40 movies to the adapter; loadNextPage then grows that page from unfilteredMovies. Ratings
 * come from session overrides, a preferences cache and background lookups.
 */
package com.teltevo.player

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import app.ui.SubtitleLabels
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.teltevo.player.db.repo.ChannelRepository
import app.ui.BaseActivity
import core.CacheManager
import core.CacheSettings
import core.CachedMoviesRefresh
import core.CategoryAdapter
import core.CategoryItem
import core.CategoryMapPreload
import core.ClockUpdateTask
import app.ui.DeferredAction
import core.EmptyMoviesUpdate
import core.FavoritesManager
import core.FirstPageDisplay
import app.ui.FocusCategoryRunnable
import core.FocusChangeListener
import core.FullListDisplay
import core.HiddenCategoriesStore
import app.ui.IconLabelAdapter
import app.ui.ImageFocusHighlighter
import core.MissingRatingsFetch
import app.ui.MovieAdapter
import core.MovieFilterTask
import app.ui.MovieItem
import app.ui.MovieListUpdate
import app.ui.MoviesClickListener
import core.Playlist
import core.PlaylistLoadTask
import core.PostPopulateTask
import core.RatingLookup
import core.ResumeRefreshTask
import app.ui.SearchEditorActionListener2
import app.ui.SearchTextWatcher2
import core.SortOrder
import app.ui.SpinnerSelectionListener
import app.ui.ViewStateStore
import app.ui.selectedCategory
import app.ui.scoreMovieTitle
import app.ui.VisibleMoviesLoader
import app.ui.MoviesScrollResetJob
import core.VodChannel
import app.ui.XtreamApi
import core.XtreamEmptyUpdate
import app.stream.FieldComparator
import core.XtreamFirstPageDisplay
import app.ui.PagingScrollListener
import core.XtreamFullListDisplay
import androidx.activity.result.contract.ActivityResultContracts
import app.ui.XtreamVodItem
import data.PlaylistManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

class MoviesActivity : BaseActivity() {

    // ==================== VIEWS ====================
    lateinit var recyclerCategories: RecyclerView

    /**
     * The grid of movie cards; its layout manager is replaced whenever the column count changes,
     * by bindViews, populateMoviesFromItems or rebuildMovieAdapter.
     */
    lateinit var recyclerMovies: RecyclerView

    /**
     * The movie search box. selectCategory clears it when searchFromIntent is set.
     */
    lateinit var etSearchMovie: EditText

    /**
     * The category search box, whose text goes to filterCategories.
     */
    lateinit var etSearchCategory: EditText

    lateinit var spinnerSort: Spinner

    lateinit var loadingOverlay: View

    lateinit var tvLoadingMessage: TextView

    lateinit var tvNoMovies: TextView

    lateinit var tvMovieCount: TextView

    lateinit var btnBack: ImageView

    lateinit var btnSearchCategory: ImageView

    lateinit var btnToggleSidebar: ImageView

    lateinit var btnGridView: ImageView

    lateinit var btnCompactView: ImageView

    lateinit var chipMovies: Chip

    lateinit var chipSeries: Chip

    lateinit var chipChannels: Chip

    lateinit var chipReplay: Chip

    lateinit var categoryDividerView: View

    lateinit var movieDividerView: View

    lateinit var sortDividerView: View

    lateinit var tvHeaderTitle: TextView

    lateinit var llTopBar: LinearLayout

    lateinit var llSearchBar: LinearLayout

    // ==================== ADAPTERS ====================
    var categoryAdapter: CategoryAdapter? = null

    /**
     * Null until populateMoviesFromItems first runs, so every use outside that method goes through
     * a null check.
     */
    var movieAdapter: MovieAdapter? = null

    // ==================== MANAGERS ====================
    lateinit var playlistManager: PlaylistManager

    /**
     * Its favorite ids feed the Favorites row count in rebuildCategories.
     */
    lateinit var favoritesManager: FavoritesManager

    /**
     * Stores the selected category and the last-viewed ids for each playlist.
     */
    lateinit var viewStateManager: ViewStateStore

    // ==================== STATE ====================
    var currentPlaylist: Playlist? = null

    /**
     * Compared against the id that PlaylistManager reports on resume; when they differ, the caches
     * are dropped and the playlist reloads.
     */
    var currentPlaylistId: String? = null

    /**
     * The rows the sidebar adapter shows. This is either the full category list or the subset that
     * filterCategories picked, and it is written under its own lock.
     */
    val categoryItems = ArrayList<CategoryItem>()

    /**
     * The complete category list built by rebuildCategories. filterCategories always filters from
     * it, so clearing the search brings back every row.
     */
    val allCategoryItems = ArrayList<CategoryItem>()

    /**
     * The full movie list of the current playlist. Loaders replace it as a whole under a lock on
     * the list itself, and readers that run off the main thread take the same lock.
     */
    @JvmField val movieItems = ArrayList<MovieItem>(8000)

    /**
     * The list the pager draws from. populateMoviesFromItems fills it with every movie, and
     * loadNextPage reads pages of 40 from it.
     */
    val unfilteredMovies = ArrayList<MovieItem>()

    /**
     * What the movie adapter is currently showing. It starts as the first 40 items and grows by 40
     * per loadNextPage call; rebuildMovieAdapter shows a copy of it.
     */
    val firstPageMovies = ArrayList<MovieItem>()

    /**
     * Maps Xtream category ids to their names. It is a concurrent map because vodToMovieItems
     * reads it from the Default dispatcher.
     */
    val categoryNameCache = ConcurrentHashMap<String, String>()

    @JvmField val genreCache = HashMap<String, MovieItem>()

    @Volatile
    var favoriteIds: Set<String> = emptySet<String>()
    @Volatile
    var ratingOverrides: Map<String, Float> = emptyMap<String, Float>()
    var initialLoadDone = false
    /**
     * Set on every resume and after each populate.
     */
    @Volatile
    var refreshNeeded = true
    /**
     * When true, onResume reruns the category counts once and then clears the flag. selectCategory
     * and handleSearchIntent set it.
     */
    var categoriesDirty = true
    /**
     * Holds a category key, or one of the special ids "all", "favorites" or "last_viewed" used by
     * rebuildCategories.
     */
    var selectedCategory = "all"
    var sortOrder = SortOrder.NAME_AZ
    var isGridView = true
    var sidebarVisible = true
    var searchFromIntent = false
    var firstVisibleIndex = 0
    var isRefreshing = false
    var categoryIndexBuilt = false
    /**
     * Category key mapped to that category's sorted movies. It is valid only while
     * categoryIndexBuilt is true; onResume clears both when the playlist changes.
     */
    val categoryMovieCache = HashMap<String, List<MovieItem>>()
    var categoryLoadJob: Job? = null
    var countJob: Job? = null
    var ratingFetchJob: Job? = null
    @JvmField var updateJob: Job? = null
    val loadSemaphore = Semaphore(4)
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    var clockJob: Job? = null
    var itemWidthPx = 0
    var itemHeightPx = 0
    var playlistJob: Job? = null
    var loadingOverlayShown = false
    var overlayHideJob: Job? = null

    val movieListState = MovieListUpdate(0)

    /**
     * Shared regexes for cleaning titles, plus static entry points that forward to an activity
     * instance.
     */
    companion object {
        private val LOAD_PARALLELISM = Runtime.getRuntime().availableProcessors().coerceIn(2, 4)
        // Matches a leading tag of one to five capital letters in square brackets or parentheses,
        // plus any colons or spaces after it. For example, "[EN] Title" matches "[EN] ".
        val TAG_PREFIX_BRACKET_PATTERN = Regex("^[\\[\\(][A-Z]{1,5}[\\]\\)][:\\s]*")
        // Matches one to four leading capitals followed by a colon or bar and any spaces, such as
        // "FR| " in "FR| Title".
        val TAG_PREFIX_PATTERN = Regex("^[A-Z]{1,4}[:\\|]\\s*")
        // Matches a run of symbol-class characters (other, math, modifier and currency symbols) at
        // the start of a title.
        val EMOJI_PREFIX_PATTERN = Regex("^[\\p{So}\\p{Sm}\\p{Sk}\\p{Sc}]+")
        // A four-digit year from 1900 to 2099 standing as a whole word, captured in group 1.
        val YEAR_PATTERN = Regex("\\b(19\\d{2}|20\\d{2})\\b")
        // Release and encoding tags as whole words, ignoring case. The word boundaries stop "TS"
        // matching inside "HITS".
        val QUALITY_TAG_PATTERN = Regex(
            "\\b(4K|UHD|FHD|HD|SDR|HDR|HDR10|BluRay|BDRip|WEB[-.]?DL|WEBRip|DVDRip|HDTV|x264|x265|H\\.?264|H\\.?265|HEVC|AAC|AC3|DTS|HDTS|CAM|TS|10bit|Dual|Multi|Atmos|IMAX|Remux|HQ|LQ|V2|ENG|SUB|SUBBED|DUBBED)\\b",
            RegexOption.IGNORE_CASE,
        )
        // A resolution tag such as "1080p" or "576i": three or four digits followed by p or i,
        // ignoring case.
        val RESOLUTION_TAG_PATTERN = Regex("\\b\\d{3,4}[pi]\\b", RegexOption.IGNORE_CASE)
        // Non-greedy, so "[a] Title [b]" yields two separate matches rather than one span from the
        // first "[" to the last "]".
        val SQUARE_BRACKET_CONTENT_PATTERN = Regex("\\[.*?\\]")
        // The same non-greedy matching, applied to parenthesised text.
        val PAREN_CONTENT_PATTERN = Regex("\\(.*?\\)")
        // Runs of dots or underscores, as used between words in file-style names.
        val SEPARATOR_CHARS_PATTERN = Regex("[._]+")
        val DASH_SEPARATOR_PATTERN = Regex("\\s-\\s")
        val SYMBOL_CHARS_PATTERN = Regex("[|:+~#@]")
        // Any run of two or more whitespace characters, so repeated gaps can be collapsed.
        val MULTI_SPACE_PATTERN = Regex("\\s{2,}")
        val WHITESPACE_PATTERN = Regex("\\s+")

        // Writes to the preferences cache; non-positive ratings are dropped there.
        fun saveRating(activity: MoviesActivity, movieId: String, rating: Float) = activity.cacheRating(movieId, rating)

        // The converters under the names the Java coroutine bodies (MoviesListCoroutine, MoviesLoadTask, ...) call
        @JvmStatic fun toMovieItems(activity: MoviesActivity, channels: List<VodChannel>) = activity.channelsToMovieItems(channels)
        // Needs a playlist with a username and a password, because the stream URL is built from
        // both.
        @JvmStatic fun toMovieItemsWithCategory(activity: MoviesActivity, streams: List<XtreamVodItem>, playlist: Playlist) =
            activity.vodToMovieItems(streams, playlist)

        /** Applies the stored ratings to the items; true when any item changed. */
        fun applyStoredRatings(activity: MoviesActivity, items: ArrayList<MovieItem>): Boolean {
            // The lock is the items list itself, so callers that also lock that list during edits
            // do not interleave with the rating pass. The BooleanRef carries the changed flag back
            // out.
            val changed = Ref.BooleanRef()
            synchronized(items) { activity.applyCachedRatings(changed, items) }
            return changed.element
        }

        // Does nothing once the index is built, until categoryIndexBuilt is reset.
        fun buildCategoryIndex(activity: MoviesActivity) = activity.buildCategoryIndex()

        /** The static form of loadMovies, which MoviesContinuation re-enters. */
        @JvmStatic
        suspend fun loadMovies(activity: MoviesActivity, repository: ChannelRepository, playlist: Playlist) =
            activity.loadMovies(repository, playlist)
    }

    // ==================== MAIN LIFECYCLE ====================
    override fun onCreate(savedInstanceState: Bundle?) {
        // The sidebar flag is read before bindViews, which uses it for the sidebar's visibility
        // and the focus routes, and before computeGridSizing, which subtracts the sidebar width.
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(
            ColorDrawable(
                0xFF0A0A10.toInt(),
            ),
        )
        setContentView(R.layout.activity_movies)
        sidebarVisible =
            !getSharedPreferences("movies_sidebar_prefs", 0).getBoolean("sidebar_hidden", false)
        try {
            playlistManager = PlaylistManager(this)
            favoritesManager = FavoritesManager(this)
            viewStateManager = ViewStateStore(this)
            getSharedPreferences("ViewState", 0)
            Gson()
            val playlist = playlistManager.getCurrentPlaylist()
            currentPlaylist = playlist
            currentPlaylistId = playlist?.id
            // With no current playlist the activity shows a message and finishes.
            if (playlist == null) {
                Toast.makeText(this, getString(R.string.player_no_movie_selected), 0).show()
                finish()
            }
            bindViews()
            computeGridSizing()
            loadCurrentPlaylist()
            clockJob?.cancel()
            clockJob = null
            // Any previous clock job is cancelled first so that only one clock coroutine runs;
            // onPause stops it and onResume starts it again.
            clockJob = lifecycleScope.launch(block = ClockUpdateTask(this))
        } catch (e: Exception) {
            Log.e("MoviesActivity", "onCreate error", e)
            Toast.makeText(
                this,
                getString(R.string.friend_sync_failed, e.message),
                1,
            ).show()
            finish()
        }
    }

    override fun onDestroy() {
        // Stops the clock, the overlay timer, the rating lookups and the update job so that none
        // of them runs after the screen is gone.
        super.onDestroy()
        clockJob?.cancel()
        clockJob = null
        loadingOverlayShown = false
        overlayHideJob?.cancel()
        overlayHideJob = null
        ratingFetchJob?.cancel()
        updateJob?.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // These two key codes scroll the grid by half its visible height, up for the first and
        // down for the second.
        if (keyCode == 166) {
            recyclerMovies.scrollBy(0, -(recyclerMovies.height / 2))
            return true
        }

        if (keyCode == 167) {
            recyclerMovies.scrollBy(0, recyclerMovies.height / 2)
            return true
        }

        // Back closes the screen right away instead of taking the default handling.
        if (keyCode == 4) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces the stored one, so the getIntent() used in onResume sees the
        // latest search extra.
        setIntent(intent)
        handleSearchIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // The clock runs only while the screen is in the foreground.
        clockJob?.cancel()
        clockJob = null
    }

    override fun onResume() {
        super.onResume()
        // Resume has three paths. If the playlist changed, drop the caches and reload. If movies
        // are already loaded, refresh them and check the layout. Otherwise load from scratch.
        refreshNeeded = true
        val existingPlaylist = playlistManager.getCurrentPlaylist()
        if (existingPlaylist?.id != currentPlaylistId) {
            currentPlaylist = existingPlaylist
            currentPlaylistId = existingPlaylist?.id
            categoryMovieCache.clear()
            categoryIndexBuilt = false
            categoriesDirty = true
            loadCurrentPlaylist()
        } else if (movieItems.isNotEmpty()) {
            // Runs the resume refresh in the background while the layout check below happens on
            // the main thread.
            lifecycleScope.launch(block = ResumeRefreshTask(this))
            val manager = recyclerMovies.layoutManager
            val gridManager = if (manager is GridLayoutManager) manager else null
            val currentSpanCount = gridManager?.spanCount ?: -1
            // Compact mode uses two more columns than grid mode, so a saved value of 5 columns
            // becomes 7 in compact. A mismatch, such as a column setting changed on another
            // screen, rebuilds the adapter.
            val desiredSpanCount = if (isGridView) getGridColumnCount() else getGridColumnCount() + 2

            if (currentSpanCount != desiredSpanCount) {
                rebuildMovieAdapter()
            } else {
                updateViewModeButtons()
            }

            // The flag is cleared before the recount starts so that the recount runs once per
            // dirty marking.
            if (categoriesDirty) {
                categoriesDirty = false
                refreshCategoryCounts()
            }
            // Find index of selected category
            var targetIndex = -1
            for ((idx, item) in categoryItems.withIndex()) {
                if (item.id == selectedCategory) {
                    targetIndex = idx
                    break
                }
            }
            if (targetIndex >= 0) {
                // Focus is moved 100 ms later, after the sidebar has had a layout pass.
                recyclerCategories.postDelayed(FocusCategoryRunnable(this, targetIndex, 1), 100L)
            }
        } else {
            loadCurrentPlaylist()
        }
        clockJob?.cancel()
        clockJob = null
        clockJob = lifecycleScope.launch(block = ClockUpdateTask(this))

        // Runs on every resume; the extra is removed once it is applied, so the same query is not
        // entered again.
        handleSearchIntent(intent)
    }

    /**
     * Runs the lookup on the IO dispatcher. The result is null when RatingLookup returns none.
     */
    suspend fun fetchRating(title: String, year: String): Float? {
        return withContext(Dispatchers.IO, RatingLookup(title, year))
    }

    /**
     * Looks up each item's rating in the session overrides first, then the preferences key
     * "<playlistId>_<movieId>", and uses 0 when neither exists. Only positive values are applied,
     * and changed is set only when a value actually differs. For example, an override of 7.5 on an
     * item at 0.0 sets 7.5 and flags a change, while a cached 6.0 on an item already at 6.0 is
     * skipped.
     */
    fun applyCachedRatings(changed: Ref.BooleanRef, items: ArrayList<MovieItem>) {
        for (item in items) {
            val rating = ratingOverrides[item.id]
                ?: getSharedPreferences("RatingCache", 0).getFloat("${currentPlaylistId}_${item.id}", 0.0f)
            if (rating > 0.0f) {
                val value = rating.toDouble()
                if (item.rating == value) {
                    continue
                }
                item.rating = value
                changed.element = true
            }
        }
    }

    /**
     * Each channel becomes an item with its group title normalised through categoryKey and a zero
     * rating, so channel playlists start without ratings.
     */
    fun channelsToMovieItems(channels: List<VodChannel>): List<MovieItem> {
        return channels.map { channel ->
            MovieItem(channel.id, channel.name, channel.streamUrl, channel.cover, SubtitleLabels.categoryKey(channel.groupTitle), 0.0)
        }
    }

    /**
     * Turns Xtream streams into items with a playable URL, a display category and a 10-point
     * rating. A stream rated 3.5 becomes 7.0, and a zero or negative value stays 0.0.
     */
    fun vodToMovieItems(streams: List<XtreamVodItem>, playlist: Playlist): List<MovieItem> {
        return streams.map { stream ->
            // Ratings arrive on a 5-point scale and are shown on a 10-point scale
            val rating = if (stream.rating5based > 0.0) 2.0 * stream.rating5based else 0.0
            val categoryId = stream.categoryId
            // Uses the category name from categoryNameCache, falls back to the raw category id
            // when no usable name exists, and falls back to "Uncategorized" when the id is null or
            // blank. This is why loadFromXtream fills the cache before converting any stream.
            val category = categoryId?.let { categoryNameCache[it] }?.takeIf { !it.isBlank() }
                ?: categoryId?.takeIf { !it.isBlank() }
                ?: "Uncategorized"
            // The !! on username and password throws when either is missing.
            val url = XtreamApi.buildMovieUrl(
                playlist.serverUrl,
                playlist.username!!,
                playlist.password!!,
                stream.streamId,
                stream.containerExtension,
            )
            // The stream id becomes the item id as a string, which is the key the rating caches
            // use.
            MovieItem(stream.streamId.toString(), stream.name, url, stream.icon, category, rating, null, null, null, null, null, null, stream.added, stream.containerExtension)
        }
    }

    /**
     * Groups the distinct movies by normalised category key and stores each group sorted. Earlier
     * entries are cleared first, so the cache reflects only the current movieItems.
     */
    fun buildCategoryIndex() {
        if (categoryIndexBuilt) return
        categoryMovieCache.clear()
        val grouped = HashMap<String, MutableList<MovieItem>>(64)
        for (item in movieItems.distinct()) {
            val key = SubtitleLabels.categoryKey(item.category)
            grouped.getOrPut(key) { ArrayList() }.add(item)
        }
        for ((key, items) in grouped) {
            categoryMovieCache[key] = items.sortedWith(FieldComparator(22))
        }
        categoryIndexBuilt = true
    }

    /**
     * A movie counts as missing when neither its override nor its own rating is above zero. Any
     * earlier fetch is cancelled, so only the newest batch is looked up, on the IO dispatcher.
     */
    fun fetchMissingRatings(items: List<MovieItem>) {
        val missing = ArrayList<MovieItem>()
        for (item in items) {
            val rating = ratingOverrides[item.id]
            if ((rating ?: 0.0f) <= 0.0f && item.rating <= 0.0) {
                missing.add(item)
            }
        }
        // Returns without touching the running fetch when every movie already has a rating.
        if (missing.isEmpty()) return
        ratingFetchJob?.cancel()
        ratingFetchJob = lifecycleScope.launch(Dispatchers.IO, block = MissingRatingsFetch(this, missing))
    }

    /**
     * Loads VOD channels, from the channel cache when it holds this playlist and from the
     * repository otherwise. A count of zero shows the empty state and stops.
     */
    suspend fun loadFromChannels(repository: ChannelRepository, playlist: Playlist) {
        val cachedChannels = CacheManager.channels[playlist.id]
        val totalCount = cachedChannels?.size ?: repository.getMovieCount(playlist.id)
        if (totalCount == 0) {
            withContext(Dispatchers.Main, EmptyMoviesUpdate(this))
            return
        }
        lifecycleScope.launch(Dispatchers.IO, block = CategoryMapPreload(repository, playlist.id, this))
        // The first page is at most 200 items and is shown before the rest loads. For example,
        // 1234 movies with no cache load as 200, then 500, 500 and 234 at offsets 200, 700 and
        // 1200.
        var loaded = minOf(200, totalCount)
        val firstPage = if (cachedChannels != null) {
            cachedChannels.take(loaded)
        } else {
            repository.loadVodChannelsPaged(playlist.id, loaded, 0)
        }
        val firstItems = withContext(Dispatchers.Default) { channelsToMovieItems(firstPage) }
        // The list is the same one passed to FirstPageDisplay and to putMovies, and it keeps
        // growing after the first page is shown. The final putMovies call publishes the full list.
        val items = ArrayList<MovieItem>(totalCount)
        items.addAll(firstItems)
        val allChannels = ArrayList<VodChannel>(cachedChannels ?: firstPage)
        CacheManager.putMovies(playlist.id, items)
        withContext(Dispatchers.Main, FirstPageDisplay(this, items))
        // With cached channels, the rest is converted in one pass and the paging loop below is
        // skipped, which leaves allChannels equal to the cached list.
        if (cachedChannels != null) {
            items.addAll(withContext(Dispatchers.Default) { channelsToMovieItems(cachedChannels.drop(loaded)) })
            loaded = totalCount
        }
        // Load the remaining movies in pages of 500
        while (loaded < totalCount) {
            val page = repository.loadVodChannelsPaged(playlist.id, 500, loaded)
            // An empty page ends the loop even when fewer than totalCount items have arrived, so a
            // count larger than the stored rows cannot loop forever.
            if (page.isEmpty()) break
            allChannels.addAll(page)
            val pageItems = withContext(Dispatchers.Default) { channelsToMovieItems(page) }
            items.addAll(pageItems)
            loaded += page.size
        }
        CacheManager.putChannels(playlist.id, allChannels)
        CacheManager.putMovies(playlist.id, items)
        // The lock matches the one readers take on movieItems, so no reader sees a half-filled
        // list.
        synchronized(movieItems) {
            movieItems.clear()
            movieItems.addAll(items)
        }
        withContext(Dispatchers.Main, FullListDisplay(this, items))
        // The cache age is checked only after the full list is shown; an expired cache affects the
        // next visit, not this one.
        checkCacheValidity(playlist, repository)
    }

    /**
     * The Xtream form of the loader. The category names are loaded or taken from cache before any
     * stream is converted, so vodToMovieItems can resolve them.
     */
    suspend fun loadFromXtream(repository: ChannelRepository, playlist: Playlist) {
        var categoryMap = CacheManager.getCategoryMap(playlist.id, "movies")
        if (categoryMap == null) {
            categoryMap = repository.loadCategoryMap(playlist.id, "movies")
            CacheManager.putCategoryMap(playlist.id, "movies", categoryMap)
        }
        // An empty map leaves the previous names in place instead of wiping them.
        if (categoryMap.isNotEmpty()) {
            categoryNameCache.clear()
            categoryNameCache.putAll(categoryMap)
        }
        val totalCount = repository.getMovieCount(playlist.id)
        if (totalCount == 0) {
            withContext(Dispatchers.Main, XtreamEmptyUpdate(this))
            return
        }
        lifecycleScope.launch(Dispatchers.IO, block = CategoryMapPreload(repository, playlist.id, this))
        var loaded = minOf(200, totalCount)
        val firstPage = repository.loadMoviesPaged(playlist.id, loaded, 0)
        val firstItems = withContext(Dispatchers.Default) { vodToMovieItems(firstPage, playlist) }
        val items = ArrayList<MovieItem>(totalCount)
        items.addAll(firstItems)
        // Only the first page of raw streams is stored in vodStreams; later pages are kept only as
        // converted items.
        CacheManager.vodStreams[playlist.id] = firstPage
        CacheManager.putMovies(playlist.id, items)
        withContext(Dispatchers.Main, XtreamFirstPageDisplay(this, items))
        // Load the remaining movies in pages of 500
        while (loaded < totalCount) {
            // Pages of 500 follow the first 200, and the loop stops early on an empty page, as in
            // loadFromChannels.
            val page = repository.loadMoviesPaged(playlist.id, 500, loaded)
            if (page.isEmpty()) break
            val pageItems = withContext(Dispatchers.Default) { vodToMovieItems(page, playlist) }
            items.addAll(pageItems)
            loaded += page.size
        }
        CacheManager.putMovies(playlist.id, items)
        synchronized(movieItems) {
            movieItems.clear()
            movieItems.addAll(items)
        }
        withContext(Dispatchers.Main, XtreamFullListDisplay(this, items))
        checkCacheValidity(playlist, repository)
    }

    /**
     * Writes the key that applyCachedRatings reads. Zero or negative ratings are not stored, so
     * they never hide a later real rating.
     */
    fun cacheRating(movieId: String, rating: Float) {
        if (rating <= 0.0f) return
        getSharedPreferences("RatingCache", 0).edit()
            .putFloat("${currentPlaylistId}_$movieId", rating)
            .apply()
    }

    /**
     * Changing the category clears a search that came from an intent, saves the choice for the
     * playlist, redraws only the old and new rows, scrolls to the top and reruns the filter.
     * Pending rating lookups are cancelled because they belong to the previous list.
     */
    fun selectCategory(categoryId: String) {
        if (searchFromIntent) {
            etSearchMovie.text.clear()
            searchFromIntent = false
        }
        val previousCategory = selectedCategory
        selectedCategory = categoryId
        val playlist = currentPlaylist
        if (playlist != null) {
            viewStateManager.saveViewState(playlist.id, categoryId, null)
        }
        val previousIndex = categoryItems.indexOfFirst { it.id == previousCategory }
        val newIndex = categoryItems.indexOfFirst { it.id == categoryId }
        if (previousIndex >= 0) {
            categoryAdapter?.notifyItemChanged(previousIndex)
        }
        // When the new category equals the old one, its row is redrawn only once.
        if (newIndex >= 0 && newIndex != previousIndex) {
            categoryAdapter?.notifyItemChanged(newIndex)
        }
        recyclerMovies.scrollToPosition(0)
        categoriesDirty = true
        ratingFetchJob?.cancel()
        refreshCategoryCounts()
        if (newIndex >= 0) {
            // Focus is posted so that it lands after the adapter has processed the row changes.
            recyclerCategories.post(FocusCategoryRunnable(this, newIndex, 0))
        }
    }

    /**
     * Only the latest filter run survives; a quick series of changes cancels the earlier passes.
     */
    fun refreshCategoryCounts() {
        countJob?.cancel()
        countJob = lifecycleScope.launch(block = MovieFilterTask(this))
    }

    /**
     * Applies a "search_query" extra once. Blank or missing queries change nothing, and a
     * non-blank query fills the search box, marks it as intent-driven and refilters from the top
     * of the list.
     */
    fun handleSearchIntent(intent: Intent?) {
        if (intent == null) return
        val query = intent.getStringExtra("search_query")
        if (query != null) {
            if (!query.isBlank()) {
                // Removing the extra stops the next onResume from entering the same query again.
                intent.removeExtra("search_query")
                etSearchMovie.setText(query)
                etSearchMovie.setSelection(query.length)
                searchFromIntent = true
                categoriesDirty = true
                refreshCategoryCounts()
                recyclerMovies.scrollToPosition(0)
                etSearchMovie.requestFocus()
            }
        }
    }

    /** MoviesResumeContinuation's name for the cache check. */
    suspend fun checkMovieCacheValidity(playlist: Playlist, repository: ChannelRepository) =
        checkCacheValidity(playlist, repository)

    /**
     * A TTL of -1 skips the check. Otherwise an expired cache is invalidated for this playlist,
     * and the movies already shown stay on screen.
     */
    private suspend fun checkCacheValidity(playlist: Playlist, repository: ChannelRepository) {
        val ttl = CacheSettings.getCacheTtl(this)
        if (ttl == -1L) return
        val valid = repository.isCacheValid(playlist.id, "movies", ttl)
        if (!valid) {
            Log.d(
                "MoviesActivity",
                "Movie cache expired for " + playlist.name + " \u2014 invalidating for next visit",
            )
            CacheManager.invalidate(playlist.id)
        }
    }

    /**
     * Looks up every view, adds the header logo, wires the listeners and sets up both lists. It
     * must run before any method that touches the lateinit views; the overlay is shown at full
     * opacity first so that nothing shows through while loading.
     */
    fun bindViews() {
        tvLoadingMessage = findViewById(R.id.tvLoadingMessage)
        loadingOverlay = findViewById(R.id.loadingOverlay)
        val message = getString(R.string.loading_categories)

        if (!android.text.TextUtils.isEmpty(message)) {
            tvLoadingMessage.setText(message)
        }

        loadingOverlay.setVisibility(View.VISIBLE)
        loadingOverlay.setAlpha(1.0f)
        loadingOverlay.post(DeferredAction(this, 1))
        chipChannels = findViewById(R.id.chipChannels)
        chipSeries = findViewById(R.id.chipSeries)
        chipMovies = findViewById(R.id.chipMovies)
        chipReplay = findViewById(R.id.chipReplay)
        tvHeaderTitle = findViewById(R.id.tvHeaderTitle)
        chipMovies.isChecked = true
        chipSeries.setOnClickListener(MoviesClickListener(this, 4))
        chipChannels.setOnClickListener(MoviesClickListener(this, 5))
        chipReplay.setOnClickListener(MoviesClickListener(this, 6))
        llTopBar = findViewById(R.id.llTopBar)
        btnBack = findViewById(R.id.btnBack)
        btnSearchCategory = findViewById(R.id.btnSearchCategory)
        llSearchBar = findViewById(R.id.llSearchBar)
        etSearchCategory = findViewById(R.id.etSearchCategory)
        recyclerCategories = findViewById(R.id.recyclerCategories)
        btnToggleSidebar = findViewById(R.id.btnToggleSidebar)
        etSearchMovie = findViewById(R.id.etSearchMovie)
        spinnerSort = findViewById(R.id.spinnerSort)
        btnGridView = findViewById(R.id.btnGridView)
        btnCompactView = findViewById(R.id.btnCompactView)
        recyclerMovies = findViewById(R.id.recyclerMovies)
        categoryDividerView = findViewById(R.id.divider_category)
        movieDividerView = findViewById(R.id.divider_movie)
        sortDividerView = findViewById(R.id.divider_sort)
        findViewById<ProgressBar>(R.id.loadingProgressBar)
        tvNoMovies = findViewById(R.id.tvNoMovies)
        tvMovieCount = findViewById(R.id.tvMovieCount)
        tvMovieCount.setVisibility(View.GONE)
        leftSidebar = findViewById(R.id.leftSidebar)
        categorySearchContainer = findViewById(R.id.categorySearchContainer)
        dot1 = findViewById(R.id.dot1)
        dot2 = findViewById(R.id.dot2)
        dot3 = findViewById(R.id.dot3)
        tvCurrentTime = findViewById(R.id.tvCurrentTime)
        // The sidebar's visibility follows the preference read in onCreate.
        leftSidebar.visibility = if (sidebarVisible) View.VISIBLE else View.GONE
        val topBar: ViewGroup = findViewById<LinearLayout>(R.id.topBarContent)
        val density = resources.displayMetrics.density
        val headerLogo = ImageView(this)
        headerLogo.setImageResource(R.drawable.ic_launcher_foreground)
        headerLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        // The logo is a 40 dp square with a 12 dp end margin and is inserted at index 0, so it
        // comes before the existing top-bar content.
        val logoSizePx = (40 * density).toInt()
        val logoParams = LinearLayout.LayoutParams(logoSizePx, logoSizePx)
        logoParams.setMarginEnd((12 * density).toInt())
        logoParams.gravity = 16
        headerLogo.setLayoutParams(logoParams)
        headerLogo.setFocusable(true)
        headerLogo.setClickable(true)
        headerLogo.setOnClickListener(MoviesClickListener(this, 7))
        topBar.addView(headerLogo, 0)
        headerLogo.setFocusable(true)
        headerLogo.setOnFocusChangeListener(FocusChangeListener(3))
        btnBack.setOnClickListener(MoviesClickListener(this, 8))
        val focusableButtons = listOf<ImageView>(
            btnBack,
            btnSearchCategory,
            btnToggleSidebar,
            btnGridView,
            btnCompactView,
        )
        // These buttons take focus from the D-pad but not from touch, and each one gets its own
        // highlight listener.
        for (button in focusableButtons) {
            button.setFocusable(true)
            button.setFocusableInTouchMode(false)
            button.setOnFocusChangeListener(ImageFocusHighlighter(button, 0))
        }
        spinnerSort.setFocusable(true)
        spinnerSort.setOnFocusChangeListener(FocusChangeListener(3))
        etSearchMovie.setFocusable(true)
        etSearchMovie.setOnFocusChangeListener(FocusChangeListener(3))
        btnSearchCategory.setOnClickListener(MoviesClickListener(this, 0))
        etSearchCategory.setOnEditorActionListener(
            SearchEditorActionListener2(this, 0),
        )
        etSearchCategory.addTextChangedListener(
            SearchTextWatcher2(this, 0),
        )
        // IconLabelAdapter receives the labels from the movie_sort_options array together with
        // these six icons.
        val labels = resources.getStringArray(R.array.movie_sort_options)
        val icons = intArrayOf(
            R.drawable.ic_sort_name_az,
            R.drawable.ic_sort_quality,
            R.drawable.ic_sort_rating,
            R.drawable.ic_sort_newest,
            R.drawable.ic_sort_year_newest,
            R.drawable.ic_sort_year_oldest,
        )
        spinnerSort.setAdapter(
            IconLabelAdapter(this, labels, icons),
        )
        spinnerSort.setSelection(0, false)
        spinnerSort.setOnItemSelectedListener(
            SpinnerSelectionListener(1, this),
        )
        updateViewModeButtons()
        btnGridView.setOnClickListener(MoviesClickListener(this, 1))
        btnCompactView.setOnClickListener(MoviesClickListener(this, 2))
        etSearchMovie.setOnEditorActionListener(
            SearchEditorActionListener2(this, 1),
        )
        etSearchMovie.addTextChangedListener(
            SearchTextWatcher2(this, 1),
        )
        btnToggleSidebar.setOnClickListener(MoviesClickListener(this, 3))
        recyclerCategories.setLayoutManager(LinearLayoutManager(this, 1, false))
        recyclerCategories.setClipToPadding(false)
        recyclerMovies.setClipToPadding(false)
        recyclerMovies.setHasFixedSize(true)
        // A smallest width of 600 dp or more counts as a tablet, which keeps 30 off-screen views
        // and 40 pooled views of type 0 instead of 8 and 15.
        val smallestWidthDp = resources.configuration.smallestScreenWidthDp
        val isTablet = smallestWidthDp >= 600
        recyclerMovies.setItemViewCacheSize(if (isTablet) 30 else 8)
        val recycledViewPool = recyclerMovies.getRecycledViewPool()
        val poolSize = if (isTablet) 40 else 15
        recycledViewPool.setMaxRecycledViews(0, poolSize)
        // Compact mode adds two columns to the grid count. getExtraLayoutSpace returns the screen
        // height, so cards one screen beyond the visible area are laid out in advance.
        val resolvedColumnCount = if (isGridView) getGridColumnCount() else getGridColumnCount() + 2
        recyclerMovies.setLayoutManager(
            object :
                GridLayoutManager(this, resolvedColumnCount) {
                override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                    return resources.displayMetrics.heightPixels
                }
            },
        )
        setFocusRouting()
        // This scroll listener is the hook for paging as the user scrolls.
        recyclerMovies.addOnScrollListener(
            PagingScrollListener(1, this),
        )
    }

    /**
     * Picks one of three paths. If movies are already loaded from the cache, hide the overlay and
     * refresh them. If the cache holds movies but movieItems is empty, show the cached list.
     * Otherwise start a full load.
     */
    fun loadCurrentPlaylist() {
        val currentList = currentPlaylist ?: return
        val listSnapshot = CacheManager.movies[currentList.id]
        // The cache is used only while currentPlaylistId matches the playlist, which keeps one
        // playlist's cached list from being shown for another.
        if (listSnapshot != null && currentPlaylistId == currentList.id) {
            if (movieItems.isNotEmpty()) {
                if (loadingOverlay.getVisibility() == View.VISIBLE) {
                    hideLoadingOverlay()
                }
                lifecycleScope.launch(block = CachedMoviesRefresh(this))
                return
            }
            populateMoviesFromItems(listSnapshot)
            return
        }
        lifecycleScope.launch(block = PlaylistLoadTask(this, currentList))
    }

    /**
     * Replaces the movie list, then builds categories when none exist yet, resets paging to the
     * first 40 items, restores the saved category and starts the filter. An empty list shows the
     * empty message and stops.
     */
    fun populateMoviesFromItems(movies: List<MovieItem>) {
        synchronized(movieItems) {
            movieItems.clear()
            movieItems.addAll(movies)
        }
        if (movieItems.isEmpty()) {
            if (loadingOverlay.getVisibility() == View.VISIBLE) {
                hideLoadingOverlay()
            }
            showEmptyMessage(getString(R.string.movies_empty))
            return
        }
        // Categories are built only on the first population; later calls keep the existing rows
        // and their counts.
        if (allCategoryItems.isEmpty()) {
            rebuildCategories()
        }
        val initialPage = movies.take(40)
        unfilteredMovies.clear()
        unfilteredMovies.addAll(movies)
        firstVisibleIndex = 0
        firstPageMovies.clear()
        firstPageMovies.addAll(initialPage)
        val columns = if (isGridView) getGridColumnCount() else getGridColumnCount() + 2
        val existingCategories = categoryAdapter
        if (existingCategories == null) {
            val newCategoryAdapter =
                CategoryAdapter(
                    this,
                    categoryItems.toList(),
                    2,
                )
            categoryAdapter = newCategoryAdapter
            recyclerCategories.setAdapter(newCategoryAdapter)
        } else {
            existingCategories.items = categoryItems.toList()
            existingCategories.notifyDataSetChanged()
        }
        val categorySnapshot = categoryItems
        var savedCategoryId = ""
        try {
            // A missing playlist or a failed lookup falls through to the "all" category.
            val activePlaylist = currentPlaylist ?: throw IllegalStateException("currentPlaylist")
            val state = viewStateManager.getViewState(activePlaylist.id)
            savedCategoryId = state.selectedCategory
        } catch (_: Exception) {
        }
        // A saved category is used only when it still exists among the rows. Otherwise, for
        // instance when that category was hidden or no longer has movies, "all" is selected.
        selectedCategory =
            if (!savedCategoryId.isBlank() && categorySnapshot.isNotEmpty()) {
                if (categorySnapshot.any { it.id == savedCategoryId }) {
                    savedCategoryId
                } else {
                    "all"
                }
            } else {
                "all"
            }
        var selectedCategoryIndex = -1
        for ((indexValue, item) in categorySnapshot.withIndex()) {
            if (item.id == selectedCategory) {
                selectedCategoryIndex = indexValue
                break
            }
        }
        if (selectedCategoryIndex >= 0) {
            recyclerCategories.scrollToPosition(selectedCategoryIndex)
            // The 150 ms delay lets the scroll to the row finish before focus moves to it.
            recyclerCategories.postDelayed(
                FocusCategoryRunnable(this, selectedCategoryIndex, 2),
                150L,
            )
        }
        val existingMovies = movieAdapter
        if (existingMovies == null) {
            recyclerMovies.setLayoutManager(
                object :
                    GridLayoutManager(this, columns) {
                    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                        return resources.displayMetrics.heightPixels
                    }
                },
            )
            // The first adapter starts with empty favorites and ratings; rebuildMovieAdapter
            // passes the current ones.
            val newMovieAdapter =
                MovieAdapter(
                    this,
                    isGridView,
                    emptySet(),
                    emptyMap(),
                )
            newMovieAdapter.submitList(initialPage)
            movieAdapter = newMovieAdapter
            recyclerMovies.setAdapter(newMovieAdapter)
        } else {
            existingMovies.submitList(initialPage)
        }
        tvNoMovies.setVisibility(View.GONE)
        refreshNeeded = true
        if (loadingOverlay.getVisibility() == View.VISIBLE) {
            hideLoadingOverlay()
        }
        // The post-populate work and the filter both run after the first page is visible; the
        // filter decides what the page finally shows.
        lifecycleScope.launch(block = PostPopulateTask(this))
        // The shown page follows the selected category, sort, search and hidden bouquets.
        refreshCategoryCounts()
    }

    /**
     * Recreates the layout manager and adapter for the current mode and column count, and shows a
     * copy of firstPageMovies so the adapter does not share the mutable list.
     */
    fun rebuildMovieAdapter() {
        val finalColumnCount = if (isGridView) getGridColumnCount() else getGridColumnCount() + 2
        recyclerMovies.setLayoutManager(
            object :
                GridLayoutManager(this, finalColumnCount) {
                override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                    return resources.displayMetrics.heightPixels
                }
            },
        )
        val newMovieAdapter =
            MovieAdapter(
                this,
                isGridView,
                favoriteIds,
                ratingOverrides,
            )
        newMovieAdapter.submitList(firstPageMovies.toList())
        movieAdapter = newMovieAdapter
        recyclerMovies.setAdapter(newMovieAdapter)
    }

    /**
     * Sets the D-pad neighbours between the top bar, the sidebar and the grid. When the sidebar is
     * hidden, the category list has no up target and Back's down neighbour is the grid.
     */
    fun setFocusRouting() {
        val topAnchorId = if (sidebarVisible) R.id.btnSearchCategory else android.view.View.NO_ID
        recyclerCategories.setNextFocusUpId(topAnchorId)
        recyclerCategories.setNextFocusDownId(recyclerMovies.getId())
        recyclerCategories.setNextFocusRightId(recyclerMovies.getId())
        recyclerMovies.setNextFocusUpId(recyclerCategories.getId())
        recyclerMovies.setNextFocusLeftId(recyclerCategories.getId())
        btnSearchCategory.setNextFocusUpId(R.id.btnBack)
        btnSearchCategory.setNextFocusDownId(recyclerCategories.getId())
        btnSearchCategory.setNextFocusRightId(R.id.btnToggleSidebar)
        btnBack.setNextFocusDownId(
            if (sidebarVisible) R.id.btnSearchCategory else recyclerMovies.getId(),
        )
        btnBack.setNextFocusRightId(R.id.btnSearchCategory)
        btnBack.setNextFocusUpId(R.id.chipChannels)
        btnToggleSidebar.setNextFocusUpId(R.id.chipChannels)
        btnToggleSidebar.setNextFocusRightId(R.id.etSearchMovie)
        etSearchMovie.setNextFocusLeftId(R.id.btnToggleSidebar)
        spinnerSort.setNextFocusLeftId(R.id.etSearchMovie)
        btnGridView.setNextFocusLeftId(R.id.spinnerSort)
        btnCompactView.setNextFocusLeftId(R.id.btnGridView)
    }

    fun showEmptyMessage(message: String) {
        tvNoMovies.setText(message)
        tvNoMovies.setVisibility(View.VISIBLE)
    }

    fun updateViewModeButtons() {
        // The active mode's button is fully opaque and the other is at half opacity.
        btnGridView.setAlpha(if (isGridView) 1.0f else 0.5f)
        btnCompactView.setAlpha(if (!isGridView) 1.0f else 0.5f)
    }

    /**
     * Fades the overlay out over 250 ms and then runs the deferred end action. The overlay flag
     * and timer are reset first so that a pending timer cannot fire afterwards.
     */
    fun hideLoadingOverlay() {
        loadingOverlayShown = false
        overlayHideJob?.cancel()
        overlayHideJob = null
        loadingOverlay.animate()
            .alpha(0.0f)
            .setDuration(250L)
            .withEndAction(DeferredAction(this, 0))
            .start()
    }

    /**
     * Builds the sidebar from a distinct snapshot of the movies. The order is Last Viewed, then
     * Favorites, then All, then each visible category sorted by FieldComparator(21).
     */
    fun rebuildCategories() {
        val snapshot: List<MovieItem>
        synchronized(movieItems) {
            snapshot = movieItems.distinct()
        }
        // Counts the movies in each normalised category key, keeping first-seen order before
        // sorting.
        val categoryCounts = LinkedHashMap<String, Int>()
        for (item in snapshot) {
            val key = SubtitleLabels.categoryKey(item.category)
            categoryCounts[key] = (categoryCounts[key] ?: 0) + 1
        }
        val result = ArrayList<CategoryItem>()
        val movieIds = HashSet<String>(snapshot.size * 2)
        for (item in snapshot) {
            movieIds.add(item.id)
        }
        val playlist = currentPlaylist
        if (playlist != null) {
            // Only the 50 most recent ids are checked, and only ids still in this playlist count.
            // The row is left out when that count is zero.
            val lastViewedCount =
                viewStateManager.getLastViewedIds(playlist.id).take(50).count { it in movieIds }
            if (lastViewedCount > 0) {
                result.add(CategoryItem(lastViewedCount, "last_viewed", "\u25b6 Last Viewed"))
            }
        }
        val favoriteCount = favoritesManager.getFavoriteIds().count { it in movieIds }
        if (favoriteCount > 0) {
            result.add(CategoryItem(favoriteCount, "favorites", "\u2605 Favorites"))
        }
        var allLabel = "All Movies"
        try {
            allLabel = getString(R.string.all_movies)
        } catch (_: Exception) {
        }
        val hiddenStore = if (currentPlaylist != null) HiddenCategoriesStore(this) else null
        val hiddenCategories: Set<String> =
            hiddenStore?.getHiddenCategories(currentPlaylist?.id ?: "") ?: emptySet()
        // The All count leaves out hidden categories. For example, Action 3 and Drama 2 with Drama
        // hidden gives All 3 and a single Action row.
        val visibleCount = snapshot.count { SubtitleLabels.categoryKey(it.category) !in hiddenCategories }
        result.add(CategoryItem(visibleCount, "all", allLabel))
        for ((key, count) in categoryCounts.entries.sortedWith(FieldComparator(21))) {
            if (key !in hiddenCategories) {
                result.add(CategoryItem(count, key, key))
            }
        }
        // Both lists are rewritten under their own locks, so a concurrent filterCategories copy
        // sees either the old rows or the new ones.
        synchronized(allCategoryItems) {
            allCategoryItems.clear()
            allCategoryItems.addAll(result)
        }
        synchronized(categoryItems) {
            categoryItems.clear()
            categoryItems.addAll(result)
        }
    }

    /**
     * A saved positive column count always wins. Otherwise the count is 5, one more on a TV or
     * with the sidebar hidden, and 7 when both apply.
     */
    fun getGridColumnCount(): Int {
        val savedCols = getSharedPreferences("grid_layout_prefs", 0).getInt("grid_columns", -1)
        if (savedCols > 0) return savedCols
        val tv = this.isTv()
        val sidebarHidden = getSharedPreferences("movies_sidebar_prefs", 0).getBoolean("sidebar_hidden", false)
        return when {
            tv && sidebarHidden -> 7
            tv -> 6
            sidebarHidden -> 6
            else -> 5
        }
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService("input_method") as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Sizes a card from the width left after the sidebar (200 dp when shown) and 24 dp of padding.
     * For example, 1920 px at density 2 with the sidebar gives (1920 - 400 - 48) / 5 = 294 px.
     * Widths under 100 px are raised to 100, and the height is 150 dp in grid mode or 130 dp in
     * compact mode.
     */
    fun computeGridSizing() {
        val density = resources.displayMetrics.density
        val screenWidth = resources.displayMetrics.widthPixels
        val posterWidth = if (!sidebarVisible) 0 else (200 * density).toInt()
        val columns = getGridColumnCount()
        val availableWidth = screenWidth - posterWidth - (24 * density).toInt()
        val cardWidth = availableWidth / columns
        itemWidthPx = if (cardWidth >= 100) cardWidth else 100
        itemHeightPx = ((if (isGridView) 150 else 130) * density).toInt()
    }

    // ==================== MEMBERS THE HELPERS USE ====================
    lateinit var leftSidebar: View
    /**
     * This field and the dot and clock views below are bound in bindViews.
     */
    lateinit var categorySearchContainer: View
    lateinit var dot1: View
    lateinit var dot2: View
    lateinit var dot3: View
    lateinit var tvCurrentTime: TextView

    /** The movie list's diff setting (MovieAdapter is a ListAdapter of MovieItem). */
    @Suppress("UNCHECKED_CAST")
    val pagingState: androidx.recyclerview.widget.DiffUtil.ItemCallback<MovieItem>
        get() = movieListState as androidx.recyclerview.widget.DiffUtil.ItemCallback<MovieItem>

    /** The poster size Coil decodes at: one grid card. */
    val posterWidth: Int get() = itemWidthPx
    /**
     * Follows computeGridSizing.
     */
    val posterHeight: Int get() = itemHeightPx

    /** The adapter's badge set and rating overrides, under the names MovieFilterSortTask reads. */
    val watchedIds: Set<String> get() = favoriteIds
    val movieRatings: Map<String, Float> get() = ratingOverrides

    /**
     * Blocks a second page append until the adapter has finished applying the previous one.
     */
    var isLoadingMore = false
    /**
     * The running visible-ratings job, cancelled whenever a new one starts.
     */
    var visibleLoadJob: Job? = null
    /**
     * The pending search-reset job; each keystroke cancels the previous one.
     */
    private var searchJob: Job? = null

    fun onCategorySelected(category: CategoryItem) = selectCategory(category.id)

    /**
     * The cast is unchecked; any element that is not a MovieItem fails later, when it is used.
     */
    fun showMovies(list: List<*>) {
        @Suppress("UNCHECKED_CAST")
        populateMoviesFromItems(list as List<MovieItem>)
    }

    suspend fun loadVodChannels(repository: ChannelRepository, playlist: Playlist) = loadFromChannels(repository, playlist)

    suspend fun loadMovies(repository: ChannelRepository, playlist: Playlist) = loadFromXtream(repository, playlist)

    /** The TMDB rating of a movie title, 0 when none is found (MovieTitleScorer's lookups). */
    suspend fun fetchRating(title: String): Float = scoreMovieTitle(this, title)

    /**
     * A missing year is passed as an empty string, and a null rating becomes 0.
     */
    suspend fun fetchPlaylistItems(title: String, year: String?): Float = fetchRating(title, year ?: "") ?: 0f

    /** An empty page after filtering shows the message; a non-empty one hides it. */
    fun updateEmptyViewVisibility() {
        // The message stays hidden when its text is empty, so a cleared message never leaves a
        // blank panel on screen.
        tvNoMovies.visibility = if (firstPageMovies.isEmpty() && tvNoMovies.text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Paging: the adapter holds firstPageMovies, the first 40 of the filtered list; each call adds
     * the next 40 from unfilteredMovies while the user scrolls towards the end.
     */
    fun loadNextPage() {
        // For example, with 95 filtered movies and 40 shown, one call appends items 40 to 79, the
        // next appends 80 to 94, and later calls return at once. The flag is cleared in the
        // submitList callback, after the diff has been applied.
        if (isLoadingMore) return
        val shown = firstPageMovies.size
        if (shown >= unfilteredMovies.size) return
        isLoadingMore = true
        firstPageMovies.addAll(unfilteredMovies.subList(shown, minOf(shown + 40, unfilteredMovies.size)))
        val adapter = movieAdapter
        if (adapter == null) {
            isLoadingMore = false
        } else {
            adapter.submitList(firstPageMovies.toList()) { isLoadingMore = false }
        }
    }

    /** After scrolling stops, the ratings of the cards on screen are fetched (VisibleMoviesLoader). */
    fun loadVisibleRatings() {
        // Does nothing unless the grid uses a GridLayoutManager; a new call cancels the scan in
        // progress.
        val manager = recyclerMovies.layoutManager as? GridLayoutManager ?: return
        visibleLoadJob?.cancel()
        visibleLoadJob = lifecycleScope.launch { VisibleMoviesLoader(manager, this@MoviesActivity).run() }
    }

    /** Typing in the movie search box: the filter reruns 150 ms after the last keystroke. */
    fun onMovieSearchChanged(query: String) {
        // A non-blank query marks the search as active, so the next category change clears it.
        searchFromIntent = query.isNotBlank()
        searchJob?.cancel()
        searchJob = lifecycleScope.launch { MoviesScrollResetJob(this@MoviesActivity).run() }
    }

    /** Typing in the category search box narrows the sidebar to the names containing the text. */
    fun filterCategories(query: String) {
        // Filters a copy of the full list, trimmed and ignoring case, so "act" keeps "Action". A
        // blank query restores every row.
        val all = synchronized(allCategoryItems) { allCategoryItems.toList() }
        val shown = if (query.isBlank()) all else all.filter { it.name.contains(query.trim(), ignoreCase = true) }
        synchronized(categoryItems) {
            categoryItems.clear()
            categoryItems.addAll(shown)
        }
        categoryAdapter?.let {
            it.items = categoryItems.toList()
            it.notifyDataSetChanged()
        }
    }

}
