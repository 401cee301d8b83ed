/*
 * Shows one playlist's categories in three tabs (live, movies, series), where each can be searched
 * and marked shown or hidden. onCreate reads the playlist id, wires every tab through the same
 * setupTab, and starts BouquetDataLoader on a main-thread coroutine scope. Typing in a tab's
 * search box runs filterList, which rebuilds that tab's filtered list from its full list and
 * pushes it to the tab's adapter through updateAdapter. The show and hide buttons change isVisible
 * on the filtered items in place. The load functions query the database on the IO dispatcher and
 * return sorted category rows with counts.
 */
package com.teltevo.player

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sort.SearchFocusRunnable
import app.ui.BaseActivity
import app.ui.BouquetCategory
import app.ui.BouquetDataLoader
import app.ui.BouquetClickListener
import app.ui.getByPlaylistAndType
import app.ui.getByPlaylist
import app.ui.FocusHandler
import app.ui.InteractionTouchListener
import app.ui.MainListAdapter
import app.ui.PlayerPrefs
import com.google.android.material.button.MaterialButton
import com.teltevo.player.db.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BouquetActivity : BaseActivity() {

    /**
     * Set once in onCreate and read by every load function as the database key; reading it before
     * onCreate assigns it throws.
     */
    lateinit var playlistId: String
    private lateinit var playlistName: String
    private var activityHelper: PlayerPrefs? = null
    private lateinit var adapter1: MainListAdapter
    private lateinit var adapter2: MainListAdapter
    private lateinit var adapter3: MainListAdapter

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; the whole scope
     * is cancelled in onDestroy.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Full category lists per tab; filterList uses them as its source, and no method in this class
     * adds to them.
     */
    val liveItems = ArrayList<BouquetCategory>()
    val movieItems = ArrayList<BouquetCategory>()
    val seriesItems = ArrayList<BouquetCategory>()

    /**
     * What each tab currently shows; empty until the first filterList call for that tab.
     */
    private var liveFiltered = emptyList<BouquetCategory>()
    private var movieFiltered = emptyList<BouquetCategory>()
    private var seriesFiltered = emptyList<BouquetCategory>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bouquet)
        window.decorView.setOnTouchListener(InteractionTouchListener(0, this))

        // A missing playlist id finishes the screen and returns at once, so no tab, button or
        // loader is set up.
        playlistId = intent.getStringExtra("playlist_id") ?: run { finish(); return }
        playlistName = intent.getStringExtra("playlist_name") ?: "Playlist"
        activityHelper = PlayerPrefs(this)

        findViewById<TextView>(R.id.bouquetPlaylistName).text = getString(R.string.category_manager_playing_pl, playlistName)
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener { finish() }

        val rvLive = findViewById<RecyclerView>(R.id.rvBouquetLive)
        val searchLive = findViewById<EditText>(R.id.inputSearchLive)
        val btnLiveShowAll = findViewById<MaterialButton>(R.id.btnLiveShowAll)
        val btnLiveHideAll = findViewById<MaterialButton>(R.id.btnLiveHideAll)
        val btnLiveClearHidden = findViewById<MaterialButton>(R.id.btnLiveClearHidden)
        setupTab(TAB_LIVE, "live", rvLive, searchLive, btnLiveShowAll, btnLiveHideAll, btnLiveClearHidden)

        val rvMovie = findViewById<RecyclerView>(R.id.rvBouquetMovies)
        val searchMovie = findViewById<EditText>(R.id.inputSearchMovies)
        val btnMovieShowAll = findViewById<MaterialButton>(R.id.btnMovieShowAll)
        val btnMovieHideAll = findViewById<MaterialButton>(R.id.btnMovieHideAll)
        val btnMovieClearHidden = findViewById<MaterialButton>(R.id.btnMovieClearHidden)
        setupTab(TAB_MOVIE, "movie", rvMovie, searchMovie, btnMovieShowAll, btnMovieHideAll, btnMovieClearHidden)

        val rvSeries = findViewById<RecyclerView>(R.id.rvBouquetSeries)
        val searchSeries = findViewById<EditText>(R.id.inputSearchSeries)
        val btnSeriesShowAll = findViewById<MaterialButton>(R.id.btnSeriesShowAll)
        val btnSeriesHideAll = findViewById<MaterialButton>(R.id.btnSeriesHideAll)
        val btnSeriesClearHidden = findViewById<MaterialButton>(R.id.btnSeriesClearHidden)
        setupTab(TAB_SERIES, "series", rvSeries, searchSeries, btnSeriesShowAll, btnSeriesHideAll, btnSeriesClearHidden)

        findViewById<MaterialButton>(R.id.btnApplyBouquetChanges).setOnClickListener(BouquetClickListener(this, 1))
        // post queues the runnable on the view's message queue, so it runs after onCreate has
        // returned rather than during it.
        findViewById<EditText>(R.id.inputSearchLive).post(SearchFocusRunnable(this))

        scope.launch {
            with(BouquetDataLoader(this@BouquetActivity)) { load() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling after super stops any running load so it no longer works against a destroyed
        // screen.
        scope.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The safe cast gives null instead of throwing, and a null manager falls through to
            // finish.
            val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            val focus = currentFocus
            // Back first dismisses the keyboard if it is showing, and only a
            // second Back closes the screen. Both paths consume the key, so super never handles
            // Back.
            val imeShown = focus?.let { ViewCompat.getRootWindowInsets(it)?.isVisible(WindowInsetsCompat.Type.ime()) } == true
            if (imm != null && focus != null && imeShown) { imm.hideSoftInputFromWindow(focus.windowToken, 0); return true }
            finish(); return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun setupTab(tabType: Int, tabId: String, rv: RecyclerView, search: EditText, btnShowAll: MaterialButton, btnHideAll: MaterialButton, btnClearHidden: MaterialButton) {
        rv.layoutManager = LinearLayoutManager(this)
        rv.isFocusable = true

        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires after every edit and always filters from the full source list, so deleting
                // characters widens the results again.
                filterList(tabType, s?.toString().orEmpty())
            }
        })
        search.onFocusChangeListener = FocusHandler(2, this)

        btnShowAll.setOnClickListener { setAllVisible(tabType, true) }
        btnHideAll.setOnClickListener { setAllVisible(tabType, false) }
        // tabId is passed along, but clearHidden reads only tabType.
        btnClearHidden.setOnClickListener { clearHidden(tabType, tabId) }
    }

    private fun filterList(tabType: Int, query: String) {
        val (source, current) = when (tabType) {
            TAB_LIVE -> Pair(liveItems, liveFiltered)
            TAB_MOVIE -> Pair(movieItems, movieFiltered)
            TAB_SERIES -> Pair(seriesItems, seriesFiltered)
            else -> return
        }
        // A blank query such as "  " yields a copy of the whole source list; otherwise matching
        // ignores case, so "news" keeps "World News".
        val result = if (query.isBlank()) source.toList() else source.filter {
            it.category.contains(query, ignoreCase = true)
        }
        // The result is stored before updateAdapter runs because updateAdapter reads the stored
        // field and not this local.
        when (tabType) {
            TAB_LIVE -> { liveFiltered = result; updateAdapter(tabType) }
            TAB_MOVIE -> { movieFiltered = result; updateAdapter(tabType) }
            TAB_SERIES -> { seriesFiltered = result; updateAdapter(tabType) }
        }
    }

    private fun setAllVisible(tabType: Int, visible: Boolean) {
        val list = when (tabType) {
            TAB_LIVE -> liveFiltered
            TAB_MOVIE -> movieFiltered
            TAB_SERIES -> seriesFiltered
            else -> return
        }
        // filter and toList copy the list but not its elements, so these are the same objects held
        // in liveItems and the others, and the flag change shows there too; only rows that match
        // the current search are changed.
        list.forEach { it.isVisible = visible }
        updateAdapter(tabType)
    }

    private fun clearHidden(tabType: Int, tabId: String) {
        val list = when (tabType) {
            TAB_LIVE -> liveFiltered
            TAB_MOVIE -> movieFiltered
            TAB_SERIES -> seriesFiltered
            else -> return
        }
        // Any row in the current filtered list that is hidden becomes visible again; rows outside
        // the search stay as they are.
        list.filter { !it.isVisible }.forEach { it.isVisible = true }
        updateAdapter(tabType)
    }

    // Creates the tab's adapter on first use, otherwise swaps in the current filtered list
    private fun updateAdapter(tabType: Int) {
        when (tabType) {
            TAB_LIVE -> {
                if (!::adapter1.isInitialized) {
                    // The adapter gets its own copy of the list, so later reassignments of
                    // liveFiltered reach the screen only through another updateAdapter call; the
                    // click callback does nothing.
                    adapter1 = MainListAdapter(liveFiltered.toMutableList()) { _, _ -> }
                    findViewById<RecyclerView>(R.id.rvBouquetLive).adapter = adapter1
                } else {
                    adapter1.items = liveFiltered.toMutableList()
                    // notifyDataSetChanged redraws every row, because the whole list is swapped
                    // rather than changed item by item.
                    adapter1.notifyDataSetChanged()
                }
            }
            TAB_MOVIE -> {
                if (!::adapter2.isInitialized) {
                    adapter2 = MainListAdapter(movieFiltered.toMutableList()) { _, _ -> }
                    findViewById<RecyclerView>(R.id.rvBouquetMovies).adapter = adapter2
                } else {
                    adapter2.items = movieFiltered.toMutableList()
                    adapter2.notifyDataSetChanged()
                }
            }
            TAB_SERIES -> {
                if (!::adapter3.isInitialized) {
                    adapter3 = MainListAdapter(seriesFiltered.toMutableList()) { _, _ -> }
                    findViewById<RecyclerView>(R.id.rvBouquetSeries).adapter = adapter3
                } else {
                    adapter3.items = seriesFiltered.toMutableList()
                    adapter3.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * filterList, setAllVisible and clearHidden return without doing anything when given a tab
     * number other than these three.
     */
    companion object {
        const val TAB_LIVE = 1
        const val TAB_MOVIE = 2
        const val TAB_SERIES = 3

        /** Read by BouquetClickListener's leftover `int defaultTabIndex = BouquetActivity.DEFAULT_TAB_INDEX`. */
        const val DEFAULT_TAB_INDEX = TAB_LIVE

        // Static forms of the group loaders, which the continuation classes
        // (BouquetLoadContinuation, BouquetContinuation, BouquetMapContinuation) re-enter.
        @JvmStatic
        suspend fun loadLiveGroups(activity: BouquetActivity, db: AppDatabase, hiddenSet: Set<String>) =
            activity.loadLiveGroups(db, hiddenSet)

        @JvmStatic
        suspend fun loadMovieGroups(activity: BouquetActivity, db: AppDatabase, hiddenSet: Set<String>) =
            activity.loadMovieGroups(db, hiddenSet)

        @JvmStatic
        suspend fun loadSeriesGroups(activity: BouquetActivity, db: AppDatabase, catNameMap: Map<String, String>, hiddenSet: Set<String>) =
            activity.loadSeriesGroups(db, catNameMap, hiddenSet)
    }

    /**
     * Only the database read runs on IO; the counting and sorting run on the caller's dispatcher,
     * which is Main when called from scope. The result is returned, not stored in liveItems.
     */
    suspend fun loadLiveGroups(
        db: AppDatabase,
        hiddenSet: Set<String>
    ): List<BouquetCategory> {
        val channels = withContext(Dispatchers.IO) { db.channelDao().getByPlaylistAndType(playlistId, "live") }
        // Count channels per group, blank or missing titles go to "Uncategorized"
        val counts = LinkedHashMap<String, Int>()
        for (ch in channels) {
            val cat = ch.groupTitle?.takeIf { it.isNotBlank() } ?: "Uncategorized"
            // A LinkedHashMap keeps the order in which groups are first seen, but the sort below
            // replaces that order anyway.
            counts[cat] = (counts[cat] ?: 0) + 1
        }
        // Sorting is by plain string order, which is case-sensitive, so "Zeta" comes before
        // "alpha". Example: groups Sports, blank, Sports give Sports=2 and Uncategorized=1, then
        // rows ("Sports", 2) and ("Uncategorized", 1), each visible unless its name is in
        // hiddenSet.
        return counts.entries.sortedBy { it.key }
            .map { (cat, count) -> BouquetCategory(cat, "live", !hiddenSet.contains(cat), count) }
    }

    suspend fun loadMovieGroups(
        db: AppDatabase,
        hiddenSet: Set<String>
    ): List<BouquetCategory> {
        // Same counting and sorting as loadLiveGroups, but over rows of type "movie".
        val movies = withContext(Dispatchers.IO) { db.channelDao().getByPlaylistAndType(playlistId, "movie") }
        val counts = LinkedHashMap<String, Int>()
        for (ch in movies) {
            val cat = ch.groupTitle?.takeIf { it.isNotBlank() } ?: "Uncategorized"
            counts[cat] = (counts[cat] ?: 0) + 1
        }
        return counts.entries.sortedBy { it.key }
            .map { (cat, count) -> BouquetCategory(cat, "movie", !hiddenSet.contains(cat), count) }
    }

    suspend fun loadSeriesGroups(
        db: AppDatabase,
        catNameMap: Map<String, String>,
        hiddenSet: Set<String>
    ): List<BouquetCategory> {
        // Series are read from their own DAO rather than from channels, and they are grouped by
        // category id instead of group title.
        val allSeries = withContext(Dispatchers.IO) { db.xtreamSeriesDao().getByPlaylist(playlistId) }
        // Series are grouped by the name of their category id
        val counts = LinkedHashMap<String, Int>()
        for (s in allSeries) {
            // A category id with no name in catNameMap is kept as stored (the Xtream import stores
            // the category name there); a blank one counts as Uncategorized. Ids that share a name
            // merge into one row, and hiddenSet is matched by that name.
            val cat = (catNameMap[s.categoryId] ?: s.categoryId).takeIf { it.isNotBlank() } ?: "Uncategorized"
            counts[cat] = (counts[cat] ?: 0) + 1
        }
        return counts.entries.sortedBy { it.key }
            .map { (cat, count) -> BouquetCategory(cat, "series", !hiddenSet.contains(cat), count) }
    }

    // ── Members the bouquet helpers use ──────────────────────────────────────
    val bouquetPrefs: PlayerPrefs get() = activityHelper!!
    /**
     * Both getters return the same PlayerPrefs set in onCreate, and both throw if used before it
     * is set.
     */
    val prefs: PlayerPrefs get() = activityHelper!!

    /**
     * Lets code outside this class rerun a tab's filter, which also creates the tab's adapter the
     * first time.
     */
    fun applyFilter(tabType: Int, query: String) = filterList(tabType, query)
}
