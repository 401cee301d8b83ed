/*
 * Runs the live TV screen. onCreate binds the views, reads the active playlist and the saved sort,
 * attaches the shared player to the preview view and starts the channel load. Every list change
 * goes through applyFilter, which rebuilds filteredChannels from channels using selectedCategory,
 * the search text and sortOption. Focus previews, row clicks and zapping all end in playChannel,
 * which sets currentChannel, records it as recent, starts the stream and reloads the guide.
 * Fullscreen moves the same player to a second PlayerView, and its bars, lock overlay and sleep
 * timer run on cancellable jobs kept in fields.
 */
package com.teltevo.player

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.SleepTimer
import app.ui.ChannelStorage
import app.ui.AspectMode
import app.ui.BaseActivity
import app.ui.CategoryItem2
import app.ui.Channel
import app.ui.ChannelCategoryUpdater
import app.ui.ChannelClockUpdater
import app.ui.ChannelErrorToastJob
import app.ui.ChannelFocusRunnable
import app.ui.ChannelFocusRunnable2
import app.ui.ChannelGestureListener
import app.ui.ChannelListAdapter
import app.ui.ChannelListClickListener
import app.ui.ChannelListErrorToastCoroutine
import app.ui.ChannelListFocusListener
import app.ui.ChannelListToastCoroutine
import app.ui.ChannelSearchWatcher
import app.ui.ChannelSortOption
import app.ui.ChannelSwipeListener
import app.ui.DeferredAction
import app.ui.EpgAdapter
import app.ui.EpgManager
import app.ui.FavoritesStore
import app.ui.GestureTouchListener
import app.ui.IconLabelAdapter
import app.ui.MainListAdapter
import app.ui.NetworkCheck
import app.ui.PlaybackEventListener
import app.ui.PlayerManager
import app.ui.PlayerPrefs
import app.ui.Playlist
import app.ui.RecentChannels
import app.ui.SearchEditorActionListener
import app.ui.SpinnerSelectionListener
import app.ui.hideFullscreenControlsLater
import app.ui.epgStripCoroutine
import app.ui.loadChannelsCoroutine
import app.ui.loadEpg
import app.ui.refreshAfterDelay
import com.teltevo.player.db.repo.ChannelRepository
import data.PlaylistManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Live TV: category sidebar, channel list with a preview player and the focused channel's EPG,
 * and a fullscreen player with zapping, aspect, sleep timer and lock. The player is the app's one
 * shared media3 player (PlayerManager); most behaviour lives in the app.ui helpers.
 */
class ChannelListActivity : BaseActivity() {

    // ── Views ──────────────────────────────────────────────────────────────
    lateinit var recyclerCategories: RecyclerView
    lateinit var recyclerChannels: RecyclerView
    lateinit var recyclerEpg: RecyclerView
    lateinit var tvEpgTitle: TextView
    lateinit var tvNoEpg: TextView
    lateinit var tvNoChannels: TextView
    lateinit var tvCurrentTime: TextView
    lateinit var tvChannelCount: TextView
    lateinit var loadingView: ProgressBar
    lateinit var leftSidebar: View
    lateinit var btnToggleSidebar: ImageButton
    lateinit var categorySearchContainer: View
    lateinit var etSearchCategory: EditText
    lateinit var etSearchChannel: EditText
    lateinit var spinnerSort: Spinner
    lateinit var previewPlayerView: PlayerView
    lateinit var previewLoading: ProgressBar
    lateinit var fullscreenPlayerView: PlayerView
    lateinit var fullscreenContainer: View
    lateinit var fsTopBar: View
    lateinit var fsBottomBar: View
    lateinit var fsSettingsPanel: View
    lateinit var fsBtnPlayPause: ImageButton
    lateinit var fsBtnClose: View
    lateinit var fsBtnAspectFit: View
    lateinit var fsLockOverlay: View
    lateinit var fsTvLockMessage: TextView
    lateinit var fsEpgStrip: View
    lateinit var fsTvCurrentProgram: TextView
    lateinit var fsTvNextProgram: TextView
    lateinit var fsTvChannelName: TextView
    lateinit var fsLoading: ProgressBar

    // ── Lists and adapters ─────────────────────────────────────────────────
    val channels = ArrayList<Channel>()
    /**
     * Rebuilt in place by applyFilter and handed to the channel adapter as the same list object,
     * so zapping, scrolling and the count all see what is on screen.
     */
    @JvmField val filteredChannels = ArrayList<Channel>()
    val categories = ArrayList<CategoryItem2>()
    val filteredCategories = ArrayList<CategoryItem2>()
    val groupItems = ArrayList<CategoryItem2>()
    var categoryAdapter: MainListAdapter? = null
    var channelAdapter: ChannelListAdapter? = null
    var epgAdapter: EpgAdapter? = null
    /** The sidebar's adapter: the category list shows [groupItems]. */
    val groupAdapter: MainListAdapter? get() = categoryAdapter

    // ── Services ───────────────────────────────────────────────────────────
    lateinit var epgManager: EpgManager
    lateinit var channelRepository: ChannelRepository
    lateinit var favoritesManager: FavoritesStore

    // ── State ──────────────────────────────────────────────────────────────
    var playlist: Playlist? = null
    /**
     * The channel last passed to playChannel, null until the first play; clicks, focus previews
     * and zapping compare against its id.
     */
    @JvmField var currentChannel: Channel? = null
    /**
     * Either one of the ids "all", "favorites" or "last_viewed", or a group key as
     * normalizeCategory returns it; applyFilter branches on it.
     */
    var selectedCategory: String = "all"
    var sortOption: ChannelSortOption = ChannelSortOption.DEFAULT
    var isSearching = false
    var sidebarVisible = true
    /**
     * While true, showFullscreenControls does nothing, dispatchKeyEvent swallows every key and
     * Back is ignored; exitFullscreen resets it.
     */
    @JvmField var fsLocked = false
    /**
     * The pending LockOverlayHider run; dispatchKeyEvent cancels and restarts it on each key while
     * locked.
     */
    var lockJob: Job? = null
    /** Channel cache lifetime in ms (Settings, channel_storage_prefs/cache_ttl_ms); -1 keeps it. */
    var cacheTtl: Long = -1L
    var fsEpgStripVisible = false
    @JvmField var touchStartX = 0f
    @JvmField var lastTouchY = 0f
    @JvmField var swipeAdjustsLevel = false
    @JvmField var verticalSwipe = false
    /**
     * The running hide-after-delay job of the fullscreen bars, replaced each time the controls are
     * shown.
     */
    private var controlsJob: Job? = null
    /**
     * The guide load of the current channel; playChannel cancels it before starting the next one.
     */
    private var epgJob: Job? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The delayed preview queued by onChannelFocused, removed from handler before any new play and
     * in onDestroy.
     */
    private var pendingPreview: Runnable? = null
    private var playerListener: PlaybackEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_list)
        // Views must be bound before anything below touches them, including setupControls and the
        // empty-playlist path.
        bindViews()

        channelRepository = ChannelRepository(this)
        epgManager = EpgManager(this)
        favoritesManager = FavoritesStore(this)
        playlist = PlaylistManager(this).getActivePlaylist()
        cacheTtl = ChannelStorage.getCacheTtl(this)
        // The saved value is an enum name; a missing or unknown name falls back to DEFAULT. It is
        // read before setupControls, which selects the spinner row by sortOption.ordinal.
        sortOption = getSharedPreferences("channel_page_prefs", Context.MODE_PRIVATE).getString("sort_option", null)
            ?.let { name -> ChannelSortOption.values().firstOrNull { it.name == name } } ?: ChannelSortOption.DEFAULT

        recyclerCategories.layoutManager = LinearLayoutManager(this)
        recyclerChannels.layoutManager = LinearLayoutManager(this)
        recyclerEpg.layoutManager = LinearLayoutManager(this)
        setupPlayer()
        setupControls()

        // The clock starts before the playlist check, so it runs even when there is nothing to
        // load.
        lifecycleScope.launch { ChannelClockUpdater(this@ChannelListActivity).updateClock(this) }
        val pl = playlist
        // Without an active playlist nothing is fetched: the spinner goes away and the empty
        // message stays.
        if (pl == null) {
            hideLoading()
            tvNoChannels.visibility = View.VISIBLE
            return
        }
        // Launched in lifecycleScope, so the load is cancelled when the activity is destroyed.
        lifecycleScope.launch { loadChannelsCoroutine(pl, this@ChannelListActivity) }
    }

    private fun bindViews() {
        recyclerCategories = findViewById(R.id.recyclerCategories)
        recyclerChannels = findViewById(R.id.recyclerChannels)
        recyclerEpg = findViewById(R.id.recyclerEpg)
        tvEpgTitle = findViewById(R.id.tvEpgTitle)
        tvNoEpg = findViewById(R.id.tvNoEpg)
        tvNoChannels = findViewById(R.id.tvNoChannels)
        tvCurrentTime = findViewById(R.id.tvCurrentTime)
        tvChannelCount = findViewById(R.id.tvChannelCount)
        loadingView = findViewById(R.id.loadingView)
        leftSidebar = findViewById(R.id.leftSidebar)
        btnToggleSidebar = findViewById(R.id.btnToggleSidebar)
        categorySearchContainer = findViewById(R.id.categorySearchContainer)
        etSearchCategory = findViewById(R.id.etSearchCategory)
        etSearchChannel = findViewById(R.id.etSearchChannel)
        spinnerSort = findViewById(R.id.spinnerSort)
        previewPlayerView = findViewById(R.id.previewPlayerView)
        previewLoading = findViewById(R.id.previewLoading)
        fullscreenPlayerView = findViewById(R.id.fullscreenPlayerView)
        fullscreenContainer = findViewById(R.id.fullscreenContainer)
        fsTopBar = findViewById(R.id.fsTopBar)
        fsBottomBar = findViewById(R.id.fsBottomBar)
        fsSettingsPanel = findViewById(R.id.fsSettingsPanel)
        fsBtnPlayPause = findViewById(R.id.fsBtnPlayPause)
        fsBtnClose = findViewById(R.id.fsBtnClose)
        fsBtnAspectFit = findViewById(R.id.fsBtnAspectFit)
        fsLockOverlay = findViewById(R.id.fsLockOverlay)
        fsTvLockMessage = findViewById(R.id.fsTvLockMessage)
        fsEpgStrip = findViewById(R.id.fsEpgStrip)
        fsTvCurrentProgram = findViewById(R.id.fsTvCurrentProgram)
        fsTvNextProgram = findViewById(R.id.fsTvNextProgram)
        fsTvChannelName = findViewById(R.id.fsTvChannelName)
        fsLoading = findViewById(R.id.fsLoading)
    }

    private fun setupPlayer() {
        // The player lives in PlayerManager and outlives this screen; a new one is built only if
        // none exists, from the application context so it holds no reference to this activity.
        val player = PlayerManager.player ?: ExoPlayer.Builder(applicationContext).build().also { PlayerManager.player = it }
        // The listener is kept so onDestroy can detach it from the shared player.
        playerListener = PlaybackEventListener(this, 2).also { player.addListener(it) }
        previewPlayerView.tag = "preview"
        fullscreenPlayerView.tag = "fullscreen"
        // Playback starts in the preview view; enterFullscreen later moves it to the fullscreen
        // view.
        PlayerManager.switchToView(previewPlayerView)
    }

    private fun setupControls() {
        // Each view id maps to the action number ChannelListClickListener switches on; every id
        // here must exist in the layout, because a missing view makes setOnClickListener throw.
        val clicks = mapOf(
            R.id.btnToggleSidebar to 0, R.id.btnFullscreen to 1, R.id.fsBtnClose to 2,
            R.id.fsBtnAspectFill to 3, R.id.fsBtnAspectZoom to 4, R.id.fsBtnAspect169 to 5, R.id.fsBtnAspect43 to 6,
            R.id.btnSeries to 7, R.id.fsBtnSleep15 to 8, R.id.fsBtnSleep30 to 9, R.id.fsBtnSleep60 to 10,
            R.id.fsBtnSleep90 to 11, R.id.fsBtnSleepOff to 12, R.id.fsBtnLock to 13, R.id.btnBack to 14,
            R.id.fsLockOverlay to 15, R.id.fsBtnPrev to 16, R.id.fsBtnNext to 17, R.id.fsBtnPlayPause to 18,
            R.id.fsBtnSettings to 19, R.id.fsBtnSettingsClose to 20, R.id.fsBtnInfo to 21, R.id.fsBtnAspectFit to 22,
            R.id.btnMovies to 23, R.id.btnReplay to 24, R.id.btnHome to 25, R.id.btnSearchCategory to 26
        )
        for ((id, action) in clicks) findViewById<View>(id).setOnClickListener(ChannelListClickListener(this, action))
        for (id in listOf(R.id.fsBtnPrev, R.id.fsBtnPlayPause, R.id.fsBtnNext, R.id.fsBtnSettings, R.id.fsBtnInfo, R.id.fsBtnLock, R.id.fsBtnClose))
            // Kind 0 for the buttons of the fullscreen bars, kind 1 for the aspect, sleep and
            // close buttons of the settings panel.
            findViewById<View>(id).onFocusChangeListener = ChannelListFocusListener(this, 0)
        for (id in listOf(R.id.fsBtnAspectFill, R.id.fsBtnAspectZoom, R.id.fsBtnAspect169, R.id.fsBtnAspect43, R.id.fsBtnAspectFit,
                R.id.fsBtnSleep15, R.id.fsBtnSleep30, R.id.fsBtnSleep60, R.id.fsBtnSleep90, R.id.fsBtnSleepOff, R.id.fsBtnSettingsClose))
            findViewById<View>(id).onFocusChangeListener = ChannelListFocusListener(this, 1)

        // The text watchers use kind 1 for the channel field and 0 for the category field, while
        // the editor-action listeners use the reverse numbering.
        etSearchChannel.addTextChangedListener(ChannelSearchWatcher(this, 1))
        etSearchCategory.addTextChangedListener(ChannelSearchWatcher(this, 0))
        etSearchChannel.setOnEditorActionListener(SearchEditorActionListener(this, 0))
        etSearchCategory.setOnEditorActionListener(SearchEditorActionListener(this, 1))

        // Labels follow the ChannelSortOption order, so a row position equals an ordinal, which
        // setSelection below relies on; the three labels match the three options applyFilter sorts
        // by.
        val labels = arrayOf(getString(R.string.live_sort_default), getString(R.string.live_sort_az), getString(R.string.live_sort_za))
        spinnerSort.adapter = IconLabelAdapter(this, labels, intArrayOf(R.drawable.ic_list, R.drawable.ic_list, R.drawable.ic_list))
        spinnerSort.setSelection(sortOption.ordinal, false)
        spinnerSort.onItemSelectedListener = SpinnerSelectionListener(0, this)

        // Touches on the preview go to a gesture detector of kind 0; the fullscreen view gets
        // ChannelSwipeListener with its own detector of kind 1.
        previewPlayerView.setOnTouchListener(GestureTouchListener(GestureDetector(this, ChannelGestureListener(this, 0)), 0))
        @Suppress("UNCHECKED_CAST")
        val width = lazy(DeferredAction(0, this) as () -> Float)
        fullscreenPlayerView.setOnTouchListener(ChannelSwipeListener(this, GestureDetector(this, ChannelGestureListener(this, 1)), width))
    }

    // ── Lists ──────────────────────────────────────────────────────────────

    /** Rebuilds the sidebar and channel list from freshly loaded channels (main thread). */
    fun updateChannelList(list: List<Channel>) = runOnUiThread { ChannelCategoryUpdater(this, list).update() }

    /** Group key of a channel's group title; blank titles have none. */
    fun normalizeCategory(groupTitle: String?): String = groupTitle?.trim() ?: ""

    /** The sidebar name a channel's group shows under ("Unknown" for none). */
    fun resolveCategoryName(groupTitle: String?): String = normalizeCategory(groupTitle).ifBlank { "Unknown" }

    /** Channels of the selected category, narrowed by the search text and ordered by the sort option. */
    fun applyFilter() {
        val pl = playlist
        // Hidden bouquet names of this playlist only matter for "all"; without a playlist the set
        // is empty.
        val hidden = pl?.let { PlayerPrefs(this).hiddenBouquets(it.id) } ?: emptySet()
        // "last_viewed" keeps the recent-list order and skips ids no longer in channels;
        // "favorites" keeps channel order; "all" drops channels whose group key is hidden; any
        // other id keeps exact key matches, so " News " and "News" land together since both trim
        // to "News".
        var list: List<Channel> = when (selectedCategory) {
            "last_viewed" -> pl?.let { p -> RecentChannels.load(this, p.id).mapNotNull { id -> channels.find { it.id == id } } } ?: emptyList()
            "favorites" -> favoritesManager.getFavoriteChannelIds().let { ids -> channels.filter { it.id in ids } }
            "all" -> channels.filter { normalizeCategory(it.groupTitle) !in hidden }
            else -> channels.filter { normalizeCategory(it.groupTitle) == selectedCategory }
        }
        val query = etSearchChannel.text.toString().trim()
        // The search text applies only while isSearching is set, as a case-insensitive substring
        // match: "bbc" keeps "BBC One".
        if (isSearching && query.isNotEmpty()) list = list.filter { it.name.contains(query, true) }
        // DEFAULT keeps load order; the name sorts compare lower-cased names, so ["b", "A", "c"]
        // becomes A, b, c under NAME_AZ and c, b, A under NAME_ZA.
        list = when (sortOption) {
            ChannelSortOption.DEFAULT -> list
            ChannelSortOption.NAME_AZ -> list.sortedBy { it.name.lowercase() }
            ChannelSortOption.NAME_ZA -> list.sortedByDescending { it.name.lowercase() }
        }
        // Cleared and refilled in place because the adapter holds this very list.
        filteredChannels.clear()
        filteredChannels.addAll(list)
        channelAdapter?.let { it.channels = filteredChannels; it.notifyDataSetChanged() }
        updateChannelCount()
        // The empty message is held back while the loading spinner is still up, so an unfinished
        // load does not look like an empty category.
        tvNoChannels.visibility = if (filteredChannels.isEmpty() && loadingView.visibility != View.VISIBLE) View.VISIBLE else View.GONE
    }

    fun updateChannelCount() {
        tvChannelCount.text = getString(R.string.live_channel_count, filteredChannels.size)
    }

    /** Selects the channel playing last (this session, else the newest recent) without moving focus. */
    fun restoreLastChannel() {
        // The id this session's player last played wins over the newest stored recent; with
        // neither, or when that channel is gone from channels, nothing happens.
        val id = PlayerManager.channelId ?: playlist?.let { RecentChannels.load(this, it.id).firstOrNull() } ?: return
        val ch = channels.find { it.id == id } ?: return
        val pos = filteredChannels.indexOfFirst { it.id == id }
        // The list scrolls only when the channel passes the current filter, but it is played
        // either way.
        if (pos >= 0) recyclerChannels.scrollToPosition(pos)
        playChannel(ch)
    }

    /**
     * source is not read. The sidebar is refreshed so its rows rebind against the new
     * selectedCategory, and the channel list returns to its top.
     */
    fun selectCategory(id: String, @Suppress("UNUSED_PARAMETER") source: Int) {
        selectedCategory = id
        applyFilter()
        categoryAdapter?.notifyDataSetChanged()
        recyclerChannels.scrollToPosition(0)
    }

    fun onCategorySelected(category: CategoryItem2) = selectCategory(category.id, 0)

    fun clearCategories() {
        categories.clear(); filteredCategories.clear(); groupItems.clear()
        categoryAdapter?.notifyDataSetChanged()
    }

    /** Shown when a fetch came back without channels: the empty list, and the message if any. */
    fun loadChannelsLazy(message: String) {
        hideLoading()
        tvNoChannels.visibility = View.VISIBLE
        // The toast shows only for a non-blank message; the coroutine object is cast to the block
        // type launch expects.
        if (message.isNotBlank()) lifecycleScope.launch(block = ChannelListToastCoroutine(this, message, null) as suspend CoroutineScope.() -> Unit)
    }

    fun scrollToChannel(pos: Int) {
        recyclerChannels.scrollToPosition(pos)
        // Focus is requested in a posted runnable, after the scroll has had a chance to lay out
        // the row at pos.
        recyclerChannels.post(ChannelFocusRunnable(this, pos, 0))
    }

    fun getCurrentChannel(): Channel? = currentChannel
    fun getFilteredChannels(): List<Channel> = filteredChannels

    /**
     * Run on the main thread, so loaders may call this and both showLoadError overloads from any
     * thread.
     */
    fun hideLoading() = runOnUiThread { loadingView.visibility = View.GONE }

    fun showLoadError() = runOnUiThread {
        tvNoChannels.visibility = View.VISIBLE
        lifecycleScope.launch(block = ChannelListErrorToastCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }

    fun showLoadError(e: Exception) = runOnUiThread {
        tvNoChannels.visibility = View.VISIBLE
        lifecycleScope.launch(block = ChannelErrorToastJob(this, e, null) as suspend CoroutineScope.() -> Unit)
    }

    fun hideKeyboard(view: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    // ── Playback ───────────────────────────────────────────────────────────

    /** Plays the channel in the shared player, records it as recent and loads its programmes. */
    fun playChannel(channel: Channel) {
        // A queued focus preview is dropped first, so it cannot replace the channel chosen here.
        pendingPreview?.let { handler.removeCallbacks(it) }
        currentChannel = channel
        // Recorded before playback starts, so even a stream that fails shows under "last_viewed".
        playlist?.let { RecentChannels.add(this, it.id, channel.id) }
        previewLoading.visibility = View.VISIBLE
        fsLoading.visibility = View.VISIBLE
        PlayerManager.play(channel.streamUrl, channel.id)
        fsTvChannelName.text = channel.name
        // Rows rebind so they can reflect the new currentChannel.
        channelAdapter?.notifyDataSetChanged()
        // The previous channel's guide load is cancelled; once the new one returns, the strip is
        // filled only if fullscreen is showing.
        epgJob?.cancel()
        epgJob = lifecycleScope.launch {
            loadEpg(this@ChannelListActivity, channel)
            if (fullscreenContainer.visibility == View.VISIBLE) epgStripCoroutine(channel)
        }
    }

    /** A focused row is previewed once focus rests on it for a moment. */
    fun onChannelFocused(channel: Channel) {
        // Focusing the channel already playing queues nothing.
        if (channel.id == currentChannel?.id) return
        pendingPreview?.let { handler.removeCallbacks(it) }
        // Each focus replaces the queued preview: moving over A, B and C with under 400 ms between
        // them plays only C, 400 ms after focus reaches it.
        pendingPreview = Runnable { playChannel(channel) }.also { handler.postDelayed(it, PREVIEW_DELAY_MS) }
    }

    fun enterFullscreen() {
        fullscreenContainer.visibility = View.VISIBLE
        // Brought to front so the container covers the sidebar and the list.
        fullscreenContainer.bringToFront()
        // The one player moves to the fullscreen view and takes the aspect mode last chosen.
        PlayerManager.switchToView(fullscreenPlayerView)
        fullscreenPlayerView.resizeMode = PlayerManager.scaleMode.resizeMode
        fsTvChannelName.text = currentChannel?.name ?: ""
        showFullscreenControls()
        currentChannel?.let { ch -> lifecycleScope.launch { epgStripCoroutine(ch) } }
        // Focus is posted to play/pause so it lands after the container is shown.
        fsBtnPlayPause.post(ChannelFocusRunnable2(this, 0))
    }

    fun exitFullscreen() {
        // The lock is cleared so a later fullscreen starts unlocked.
        fsLocked = false
        fsLockOverlay.visibility = View.GONE
        hideFullscreenControls()
        fullscreenContainer.visibility = View.GONE
        // Run at once rather than posted.
        ChannelFocusRunnable2(this, 6).run()
        // The list scrolls back to the playing channel if the filter still contains it.
        val pos = filteredChannels.indexOfFirst { it.id == currentChannel?.id }
        if (pos >= 0) scrollToChannel(pos)
    }

    /** Shows the bars (and the now/next strip once loaded); they hide again after 3 s. */
    fun showFullscreenControls() {
        // Locked: the bars stay hidden.
        if (fsLocked) return
        fsTopBar.visibility = View.VISIBLE
        fsBottomBar.visibility = View.VISIBLE
        if (fsEpgStripVisible) fsEpgStrip.visibility = View.VISIBLE
        // The old hide timer is cancelled, so the 3 s count restarts from this call.
        controlsJob?.cancel()
        controlsJob = lifecycleScope.launch { hideFullscreenControlsLater() }
    }

    fun hideFullscreenControls() {
        controlsJob?.cancel()
        fsTopBar.visibility = View.GONE
        fsBottomBar.visibility = View.GONE
        fsSettingsPanel.visibility = View.GONE
        fsEpgStrip.visibility = View.GONE
    }

    fun toggleSettingsPanel() {
        if (fsSettingsPanel.visibility == View.VISIBLE) hideSettingsPanel()
        else {
            fsSettingsPanel.visibility = View.VISIBLE
            // While the panel is open the hide timer is stopped so the bars stay;
            // hideSettingsPanel restarts it through showFullscreenControls.
            controlsJob?.cancel()
            // Focus goes to the aspect Fit button once the panel is shown.
            fsBtnAspectFit.post(ChannelFocusRunnable2(this, 5))
        }
    }

    fun hideSettingsPanel() {
        fsSettingsPanel.visibility = View.GONE
        showFullscreenControls()
    }

    fun togglePlayPause() {
        val player = PlayerManager.player ?: return
        // The icon is set after toggling: pause while playing, play while paused.
        if (player.playWhenReady) player.pause() else player.play()
        fsBtnPlayPause.setImageResource(if (player.playWhenReady) R.drawable.ic_pause else R.drawable.ic_play)
        showFullscreenControls()
    }

    fun playPreviousChannel() = zap(-1)
    fun playNextChannel() = zap(1)

    private fun zap(step: Int) {
        if (filteredChannels.isEmpty()) return
        val pos = filteredChannels.indexOfFirst { it.id == currentChannel?.id }
        // Wraps around: with 5 channels, -1 from position 0 gives (0 - 1 + 5) % 5 = 4, and +1 from
        // 4 gives 0. A current channel outside the filter starts at position 0 in either
        // direction.
        val next = if (pos < 0) 0 else (pos + step + filteredChannels.size) % filteredChannels.size
        playChannel(filteredChannels[next])
        showFullscreenControls()
    }

    fun setAspectMode(mode: AspectMode) {
        // Stored in PlayerManager so enterFullscreen reapplies it; both views are set so the mode
        // holds in either.
        PlayerManager.scaleMode = mode
        fullscreenPlayerView.resizeMode = mode.resizeMode
        previewPlayerView.resizeMode = mode.resizeMode
        hideSettingsPanel()
    }

    /** Minutes until the player leaves fullscreen and the app closes (0 turns the timer off). */
    fun setSleepTimer(minutes: Int) {
        // NetworkCheck.job holds the pending sleep action; cancelling it first leaves at most one
        // timer running.
        NetworkCheck.job?.cancel()
        NetworkCheck.job = null
        if (minutes == 0) {
            SleepTimer.clear(this)
            showToast(getString(R.string.player_sleep_cancelled))
        } else {
            // The end time is stored through SleepTimer; 30 minutes gives now + 30 × 60,000 =
            // 1,800,000 ms, computed in Long.
            SleepTimer.setEndTime(this, System.currentTimeMillis() + minutes * 60_000L)
            NetworkCheck.job = lifecycleScope.launch { refreshAfterDelay(minutes, this@ChannelListActivity) }
            showToast(getString(R.string.player_sleep_set, minutes))
        }
        hideSettingsPanel()
    }

    /** Buffering, idle or ended: the spinner and, in fullscreen, the controls show. */
    fun revealControls() {
        previewLoading.visibility = View.VISIBLE
        fsLoading.visibility = View.VISIBLE
        // The spinners show in either view, the bars only in fullscreen.
        if (fullscreenContainer.visibility == View.VISIBLE) showFullscreenControls()
    }

    fun hideNoSignalOverlays() {
        previewLoading.visibility = View.GONE
        fsLoading.visibility = View.GONE
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events in fullscreen are intercepted; everything else takes the normal
        // dispatch.
        if (fullscreenContainer.visibility == View.VISIBLE && event.action == KeyEvent.ACTION_DOWN) {
            val ok = event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER
            // While locked every key is consumed, Back included: OK acts as a tap on the lock
            // overlay (action 15), and other keys show the overlay and restart its hide job.
            if (fsLocked) {
                if (ok) ChannelListClickListener(this, 15).onClick(fsLockOverlay)
                else if (event.keyCode != KeyEvent.KEYCODE_BACK) {
                    fsLockOverlay.visibility = View.VISIBLE
                    lockJob?.cancel()
                    lockJob = lifecycleScope.launch { app.ui.LockOverlayHider(this@ChannelListActivity).run() }
                }
                return true
            }
            // With the bars hidden, the first non-Back key only reveals them and focuses
            // play/pause, so it does not act on an invisible button.
            if (fsTopBar.visibility != View.VISIBLE && event.keyCode != KeyEvent.KEYCODE_BACK) {
                showFullscreenControls()
                fsBtnPlayPause.post(ChannelFocusRunnable2(this, 0))
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Order matters: outside fullscreen Back leaves the screen; locked, it is ignored; an open
        // settings panel closes first; otherwise fullscreen ends.
        when {
            fullscreenContainer.visibility != View.VISIBLE -> @Suppress("DEPRECATION") super.onBackPressed()
            fsLocked -> Unit
            fsSettingsPanel.visibility == View.VISIBLE -> hideSettingsPanel()
            else -> exitFullscreen()
        }
    }

    override fun onPause() {
        super.onPause()
        // Remembers whether playback was running so onResume restarts it only in that case.
        PlayerManager.pendingResume = PlayerManager.player?.playWhenReady == true
        PlayerManager.player?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        if (PlayerManager.pendingResume) PlayerManager.player?.playWhenReady = true
    }

    override fun onDestroy() {
        // A queued preview is removed so it cannot run after the activity is destroyed.
        pendingPreview?.let { handler.removeCallbacks(it) }
        // The shared player survives this screen, so the listener must be detached.
        playerListener?.let { PlayerManager.player?.removeListener(it) }
        // The player is unbound only if PlayerManager's current view is one of this screen's
        // views; a view held by another screen is left alone.
        PlayerManager.view?.let { if (it == previewPlayerView || it == fullscreenPlayerView) { it.player = null; PlayerManager.view = null } }
        super.onDestroy()
    }

    companion object {
        const val NO_FLAGS = 0
        const val ZERO = 0
        /**
         * The pause between focus landing on a row and its preview starting.
         */
        private const val PREVIEW_DELAY_MS = 400L

        /** No programmes for this channel: the message replaces the list. */
        @JvmStatic
        fun showNoEpg(activity: ChannelListActivity) {
            activity.recyclerEpg.visibility = View.GONE
            activity.tvNoEpg.visibility = View.VISIBLE
        }

        @JvmStatic
        fun updateChannelList(activity: ChannelListActivity, list: List<Channel>) = activity.updateChannelList(list)
    }
}
