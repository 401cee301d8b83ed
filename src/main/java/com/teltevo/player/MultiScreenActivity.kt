/*
 * Shows a grid of one to four live-channel slots, each with its own ExoPlayer, and keeps layout,
 * audio, brightness, resize mode, info bars and each slot's channel in SharedPreferences. onCreate
 * binds the views, loads the saved settings and wires the listeners. It then builds the layout
 * picker and the slot grid and launches the coroutines for the loading dots and for the channel
 * loading. applyLayout owns two index-aligned lists, slots and holders, and every per-slot method
 * reaches its views by index through findSlotHolder. Sound follows the single rule in isAudible,
 * which applyAudio reapplies after every change of active slot or mute.
 */
package com.teltevo.player

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseActivity
import app.ui.ButtonClickListener
import app.ui.CategoryFilter
import app.ui.Channel
import app.ui.ChannelPickerAdapter
import app.ui.DotsAnimationTask
import app.ui.FullscreenLongClickListener
import app.ui.LayoutOption
import app.ui.MultiScreenClickListener
import app.ui.MultiScreenPlayerListener
import app.ui.MultiScreenSlotRefresh
import app.ui.MultiScreenVisibilityTask
import app.ui.PanelHiderTask
import app.ui.PlayerSlotHolder
import app.ui.ProgramListAdapter
import app.ui.ScreenClickListener
import app.ui.ScreenFocusListener
import app.ui.ScreenSlot
import app.ui.SearchTextWatcher
import app.ui.SeekBarListener
import app.ui.SlotRefreshTask
import app.ui.autoHidePanel
import app.ui.loadMultiScreen
import coil.load
import data.PlaylistManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Up to four live channels side by side. Slots, layout, audio, brightness, resize mode and info
 * bars are kept in multiscreen_prefs; each slot has its own media3 player.
 */
class MultiScreenActivity : BaseActivity() {

    // ── Views ──────────────────────────────────────────────────────────────
    lateinit var initialLoadingOverlay: View
    lateinit var tvLoadingStatus: TextView
    lateinit var dot1: View
    lateinit var dot2: View
    lateinit var dot3: View
    lateinit var topBar: View
    lateinit var layoutPicker: LinearLayout
    lateinit var slotGrid: LinearLayout
    lateinit var panelOptions: View
    lateinit var panelChannels: View
    lateinit var pickerCategories: RecyclerView
    lateinit var recyclerPicker: RecyclerView
    lateinit var etSearch: EditText
    lateinit var fullscreenPlayerView: PlayerView
    lateinit var fullscreenOverlay: View
    lateinit var btnExitFullscreen: View
    lateinit var reloadAnimation: Animation

    // ── State ──────────────────────────────────────────────────────────────
    lateinit var playlistManager: PlaylistManager
    /**
     * One entry per visible slot; applyLayout keeps its size equal to currentLayout.count, and
     * slots[i] matches holders[i] and the i-th grid cell.
     */
    @JvmField val slots = ArrayList<ScreenSlot>()
    val channels = ArrayList<Channel>()
    /** Channel id → normalized name, for the picker search. */
    val categoryCounts = LinkedHashMap<String, String>()
    /** Picker categories as (name, channel count); row 0 is every channel. */
    val categoryItems = ArrayList<Pair<String, Int>>()
    /** The picker's selected category (null = all). */
    var searchQuery: String? = null
    /** The channels the picker lists. */
    @JvmField val recentChannels = ArrayList<Channel>()
    @JvmField var pickerAdapter: ChannelPickerAdapter? = null
    @JvmField var pickerJob: Job? = null
    /**
     * The slot with the focus border and the only sound. A saved value can exceed the layout, so
     * applyLayout clamps it; a stored 3 with a one-slot layout becomes 0.
     */
    @JvmField var activeSlot = 0
    @JvmField var muteAll = false
    /** Window brightness 0..1, or -1 for the system's. */
    @JvmField var brightness = -1f
    var showInfoBars = true
    @JvmField var resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
    var isFullscreen = false
    var fullscreenSlot = -1
    /**
     * The 2×2 grid of four until loadSettings replaces it with the stored layout.
     */
    var currentLayout = LAYOUTS[3]
    /**
     * Set by showChannelsPanel and read by onChannelPicked, so the picked channel goes to the slot
     * that opened the picker.
     */
    var pendingChannelSlot = 0
    var initialLoadJob: Job? = null
    /**
     * Rebuilt on every applyLayout. When an index has no holder, findSlotHolder returns null and
     * every view update for that slot does nothing.
     */
    private val holders = ArrayList<PlayerSlotHolder>()
    /**
     * The options panel's auto-hide coroutine. It is cancelled before a new one starts and when
     * the panel is closed, so at most one timer runs.
     */
    private var panelJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_screen)
        initialLoadingOverlay = findViewById(R.id.initialLoadingOverlay)
        tvLoadingStatus = findViewById(R.id.tvLoadingStatus)
        dot1 = findViewById(R.id.dot1); dot2 = findViewById(R.id.dot2); dot3 = findViewById(R.id.dot3)
        topBar = findViewById(R.id.msTopBar)
        layoutPicker = findViewById(R.id.msLayoutPicker)
        slotGrid = findViewById(R.id.msSlotGrid)
        panelOptions = findViewById(R.id.panelOptions)
        panelChannels = findViewById(R.id.panelChannels)
        pickerCategories = findViewById(R.id.pickerCategories)
        recyclerPicker = findViewById(R.id.recyclerPicker)
        etSearch = findViewById(R.id.etSearch)
        fullscreenPlayerView = findViewById(R.id.fullscreenPlayerView)
        fullscreenOverlay = findViewById(R.id.fullscreenOverlay)
        btnExitFullscreen = findViewById(R.id.btnExitFullscreen)
        // One full turn around the view's center in 800 ms, repeated twice more, so three turns in
        // all. showSlotReloading plays it on a slot's reload icon.
        reloadAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 800; repeatCount = 2; interpolator = LinearInterpolator()
        }
        playlistManager = PlaylistManager(this)
        // The settings must be loaded first, because the seek bar, layout and toggles set up below
        // read them.
        loadSettings()

        // Each button gets a MultiScreenClickListener with its own action code; the meaning of
        // each code lies in that listener.
        val clicks = mapOf(R.id.msBtnMuteAll to 0, R.id.msBtnActiveAudio to 1, R.id.msBtnBrightnessReset to 2, R.id.msBtnOptionsClose to 3,
            R.id.btnExitFullscreen to 4, R.id.msBtnClose to 5, R.id.msBtnChannelsClose to 6, R.id.msBtnOptions to 7, R.id.msBtnInfoBars to 8)
        for ((id, action) in clicks) findViewById<View>(id).setOnClickListener(MultiScreenClickListener(this, action))
        // The resize buttons share ScreenClickListener's code 2 and pass the
        // AspectRatioFrameLayout mode in place of a slot index.
        for ((id, mode) in mapOf(R.id.msBtnResizeFit to AspectRatioFrameLayout.RESIZE_MODE_FIT,
                R.id.msBtnResizeFill to AspectRatioFrameLayout.RESIZE_MODE_FILL, R.id.msBtnResizeZoom to AspectRatioFrameLayout.RESIZE_MODE_ZOOM))
            findViewById<View>(id).setOnClickListener(ScreenClickListener(this, mode, 2))
        val seek = panelOptions.findViewById<SeekBar>(R.id.sb_brightness)
        // When brightness follows the system (-1), the bar sits at 50; otherwise it shows the
        // stored fraction times 100, so 0.35 becomes 35.
        seek.progress = if (brightness < 0f) 50 else (brightness * 100).toInt()
        seek.setOnSeekBarChangeListener(SeekBarListener(this, 0))
        // Only a stored value overrides the window. The attributes object is assigned back to
        // window.attributes, because the window applies a change only on that assignment.
        if (brightness >= 0f) window.attributes = window.attributes.also { it.screenBrightness = brightness }

        pickerCategories.layoutManager = LinearLayoutManager(this)
        recyclerPicker.layoutManager = LinearLayoutManager(this)
        pickerAdapter = ChannelPickerAdapter(this)
        recyclerPicker.adapter = pickerAdapter
        pickerCategories.adapter = ProgramListAdapter(this)
        etSearch.addTextChangedListener(SearchTextWatcher(0, this))

        buildLayoutPicker()
        // false: the stored layout is shown without being written back.
        applyLayout(currentLayout, false)
        updateAudioToggle()
        updateInfoBarToggle()
        updateOptionHighlights()

        tvLoadingStatus.text = getString(R.string.title_multiscreen)
        // The dots job is kept so that the loading path can cancel it once the overlay goes.
        initialLoadJob = lifecycleScope.launch { DotsAnimationTask(this@MultiScreenActivity).animate() }
        lifecycleScope.launch {
            loadMultiScreen(this@MultiScreenActivity)
            // Without channels (no playlist) the overlay has nothing to wait for.
            if (initialLoadingOverlay.visibility == View.VISIBLE && channels.isEmpty()) {
                initialLoadJob?.cancel()
                // The hider is posted to the overlay, so it runs after the work on the main thread
                // that is already queued.
                initialLoadingOverlay.post(PanelHiderTask(this@MultiScreenActivity, 3))
            }
        }
    }

    private fun loadSettings() {
        val prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The layout is matched by slot count; a stored count that no layout has, such as 5, falls
        // back to the four-slot grid.
        currentLayout = LAYOUTS.firstOrNull { it.count == prefs.getInt("layout_count", 4) } ?: LAYOUTS[3]
        // This value is not checked against the layout here; applyLayout clamps it.
        activeSlot = prefs.getInt("active_slot", 0)
        muteAll = prefs.getBoolean("mute_all", false)
        brightness = prefs.getFloat("brightness", -1f)
        showInfoBars = prefs.getBoolean("show_info_bars", true)
        resizeMode = prefs.getInt("resize_mode", AspectRatioFrameLayout.RESIZE_MODE_FIT)
    }

    /** Layout, audio, brightness, resize mode, info bars and each slot's channel. */
    fun saveSettings() {
        val editor = getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putInt("layout_count", currentLayout.count).putInt("active_slot", activeSlot)
            .putBoolean("mute_all", muteAll).putFloat("brightness", brightness)
            .putBoolean("show_info_bars", showInfoBars).putInt("resize_mode", resizeMode)
        // All four keys are written on each save. A slot past the layout or without a channel
        // removes its key, so going from four slots to two forgets slot_channel_2 and
        // slot_channel_3.
        for (i in 0 until MAX_SLOTS) {
            val id = slots.getOrNull(i)?.channel?.id
            if (id != null) editor.putString("slot_channel_$i", id) else editor.remove("slot_channel_$i")
        }
        // apply writes to disk in the background, so the calls here return without waiting for
        // storage.
        editor.apply()
    }

    // ── Layout ─────────────────────────────────────────────────────────────

    fun buildLayoutPicker() {
        layoutPicker.removeAllViews()
        for (option in LAYOUTS) {
            val b = LayoutInflater.from(this).inflate(R.layout.item_multiscreen_layout, layoutPicker, false) as Button
            b.text = option.label
            // The current layout's button is selected and fully opaque, and the rest are dimmed to
            // 0.6. The check compares counts, because loadSettings may pick a different
            // LayoutOption instance.
            b.isSelected = option.count == currentLayout.count
            b.alpha = if (b.isSelected) 1f else 0.6f
            // ButtonClickListener receives the option and code 8.
            b.setOnClickListener(ButtonClickListener(option, 8, this))
            layoutPicker.addView(b)
        }
    }

    /** Builds the slot grid for the layout; players of slots past its count are released. */
    fun applyLayout(layout: LayoutOption, save: Boolean) {
        currentLayout = layout
        // Slots are cut from the end and their players released, so shrinking from four to two
        // frees the players of slots 2 and 3. Growing adds empty ScreenSlots numbered by their
        // position.
        while (slots.size > layout.count) slots.removeAt(slots.size - 1).player?.release()
        while (slots.size < layout.count) slots.add(ScreenSlot(slots.size))
        slotGrid.removeAllViews()
        holders.clear()
        // Rows share the grid's height equally (height 0, weight 1) and cells share a row's width
        // the same way.
        for (r in 0 until layout.rows) {
            val row = LinearLayout(this)
            row.orientation = LinearLayout.HORIZONTAL
            slotGrid.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            for (c in 0 until layout.cols) {
                // Slots fill row by row: in the 2×2 layout, row 1, column 0 is slot 1 × 2 + 0 = 2.
                val i = r * layout.cols + c
                // This stops a last row that is only partly filled when rows × cols exceeds count.
                if (i >= layout.count) break
                val cell = LayoutInflater.from(this).inflate(R.layout.item_multiscreen_slot, row, false)
                row.addView(cell, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
                val holder = PlayerSlotHolder(
                    cell.findViewById(R.id.slotPlayerView), cell.findViewById(R.id.slotEmpty), cell.findViewById(R.id.slotLoading),
                    cell.findViewById(R.id.slotInfoBar), cell.findViewById(R.id.slotLogo), cell.findViewById(R.id.slotName),
                    cell.findViewById(R.id.slotSound), cell.findViewById(R.id.slotBorder), cell.findViewById(R.id.slotReloadBtn)
                )
                holder.overlay = cell.findViewById(R.id.slotOverlay)
                holder.reloadIcon = cell.findViewById(R.id.slotReloadIcon)
                holders.add(holder)
                holder.playerView.resizeMode = resizeMode
                // The new cell takes over the slot's existing player, so a channel keeps playing
                // across a layout change. A slot without a channel gives null.
                holder.playerView.player = slots[i].player
                // Each listener carries the slot index. ScreenClickListener gets code 1 for a
                // click on the cell and code 0 for its reload button.
                cell.onFocusChangeListener = ScreenFocusListener(this, i, holder.border)
                cell.setOnClickListener(ScreenClickListener(this, i, 1))
                cell.setOnLongClickListener(FullscreenLongClickListener(this, i))
                holder.reloadBtn.setOnClickListener(ScreenClickListener(this, i, 0))
            }
        }
        // coerceIn needs at least one slot, and every entry in LAYOUTS has one.
        activeSlot = activeSlot.coerceIn(0, slots.size - 1)
        // Volumes are reapplied because the clamp may have moved the active slot.
        applyAudio()
        for (i in slots.indices) refreshSlotView(i)
        if (save) saveSettings()
    }

    fun findSlotHolder(index: Int): PlayerSlotHolder? = holders.getOrNull(index)

    fun refreshSlotView(index: Int) {
        val holder = findSlotHolder(index) ?: return
        val ch = slots.getOrNull(index)?.channel
        holder.emptyView.visibility = if (ch == null) View.VISIBLE else View.GONE
        holder.infoBar.visibility = if (ch != null && showInfoBars) View.VISIBLE else View.GONE
        holder.name.text = ch?.name ?: ""
        // A null or blank cover shows the placeholder; otherwise Coil loads the URL into the logo.
        if (ch?.cover.isNullOrBlank()) holder.logo.setImageResource(R.drawable.ic_tv_placeholder) else holder.logo.load(ch?.cover)
        // The sound label comes from the same isAudible rule that sets the player's volume, so the
        // label and the sound match.
        holder.soundIcon.text = getString(if (isAudible(index)) R.string.multiscreen_sound_on else R.string.multiscreen_sound_off)
        holder.border.visibility = if (index == activeSlot) View.VISIBLE else View.GONE
    }

    /** Only the active slot is heard, and none while everything is muted. */
    fun isAudible(index: Int) = !muteAll && index == activeSlot

    private fun applyAudio() {
        // Volume is 1 for the audible slot and 0 for the others; slots without a player are
        // skipped.
        slots.forEachIndexed { i, s -> s.player?.volume = if (isAudible(i)) 1f else 0f }
    }

    fun setActiveSlot(index: Int) {
        // An index outside the slots is ignored, so a stale index coming from a listener changes
        // nothing.
        if (index !in slots.indices) return
        activeSlot = index
        applyAudio()
        // Every slot is redrawn, because the previous active slot loses both its border and its
        // sound label.
        for (i in slots.indices) refreshSlotView(i)
        updateAudioToggle()
    }

    fun updateAudioToggle() {
        findViewById<View>(R.id.msBtnMuteAll).isSelected = muteAll
        findViewById<View>(R.id.msBtnActiveAudio).isSelected = !muteAll
        findViewById<View>(R.id.msBtnMuteAll).alpha = if (muteAll) 1f else 0.6f
        findViewById<View>(R.id.msBtnActiveAudio).alpha = if (!muteAll) 1f else 0.6f
    }

    fun updateInfoBarToggle() {
        findViewById<View>(R.id.msBtnInfoBars).isSelected = showInfoBars
        findViewById<View>(R.id.msBtnInfoBars).alpha = if (showInfoBars) 1f else 0.6f
    }

    fun updateOptionHighlights() {
        for ((id, mode) in mapOf(R.id.msBtnResizeFit to AspectRatioFrameLayout.RESIZE_MODE_FIT,
                R.id.msBtnResizeFill to AspectRatioFrameLayout.RESIZE_MODE_FILL, R.id.msBtnResizeZoom to AspectRatioFrameLayout.RESIZE_MODE_ZOOM)) {
            findViewById<View>(id).isSelected = resizeMode == mode
            findViewById<View>(id).alpha = if (resizeMode == mode) 1f else 0.6f
        }
    }

    fun applyResizeMode() {
        holders.forEach { it.playerView.resizeMode = resizeMode }
        fullscreenPlayerView.resizeMode = resizeMode
    }

    // ── Players ────────────────────────────────────────────────────────────

    fun createSlotPlayer(index: Int): ExoPlayer {
        // A default player. MultiScreenPlayerListener is bound to this slot index and this player
        // instance.
        val player = ExoPlayer.Builder(this).build()
        player.addListener(MultiScreenPlayerListener(this, index, player))
        player.volume = if (isAudible(index)) 1f else 0f
        return player
    }

    /** Plays the channel in the slot (creating its player), optionally saving the slot. */
    fun playInSlot(index: Int, channel: Channel, saveState: Boolean) {
        val slot = slots.getOrNull(index) ?: return
        slot.channel = channel
        // The player is created on the first channel and attached to the slot's view at once.
        // Later picks reuse it and only replace the media item.
        val player = slot.player ?: createSlotPlayer(index).also { slot.player = it; findSlotHolder(index)?.playerView?.player = it }
        player.setMediaItem(MediaItem.fromUri(channel.streamUrl))
        player.prepare()
        player.play()
        // Volume is set again after play because the active slot or the mute state may have
        // changed since the player was built.
        player.volume = if (isAudible(index)) 1f else 0f
        showSlotLoading(index)
        refreshSlotView(index)
        // One coroutine is launched for each play, with the slot, player and channel of this call.
        lifecycleScope.launch { MultiScreenSlotRefresh(index, player, channel) }
        if (saveState) saveSettings()
    }

    /** Reloads a stalled slot once after a pause, if it still has the same player. */
    suspend fun refreshSlotStream(index: Int, player: ExoPlayer, channel: Channel) = SlotRefreshTask(this, index, player, channel).run()

    fun showSlotLoading(index: Int) { findSlotHolder(index)?.loadingView?.visibility = View.VISIBLE }

    fun hideSlotLoading(index: Int) {
        findSlotHolder(index)?.loadingView?.visibility = View.GONE
        // The reload button's visibility is changed through a posted MultiScreenVisibilityTask
        // with code 0; showSlotReloading posts code 3.
        findSlotHolder(index)?.reloadBtn?.post(MultiScreenVisibilityTask(this, index, 0))
    }

    fun showSlotReloading(index: Int) {
        findSlotHolder(index)?.reloadBtn?.post(MultiScreenVisibilityTask(this, index, 3))
        findSlotHolder(index)?.reloadIcon?.startAnimation(reloadAnimation)
    }

    /** Shows the slot as empty while its player restarts. */
    fun showSlotEmpty(index: Int) {
        val holder = findSlotHolder(index) ?: return
        holder.emptyView.visibility = View.VISIBLE
        holder.infoBar.visibility = View.GONE
        holder.loadingView.visibility = View.GONE
    }

    // ── Panels ─────────────────────────────────────────────────────────────

    fun showOptionsPanel() {
        panelOptions.visibility = View.VISIBLE
        // Focus moves into the panel so that a D-pad can reach the options.
        panelOptions.findViewById<View>(R.id.msBtnMuteAll).requestFocus()
        panelJob?.cancel()
        // Any earlier timer is cancelled first, so reopening the panel restarts the countdown.
        panelJob = lifecycleScope.launch { autoHidePanel() }
    }

    fun hideOptionsPanel() {
        panelJob?.cancel()
        // The panel is hidden by a posted PanelHiderTask (code 0), and focus goes back to the
        // grid.
        panelOptions.post(PanelHiderTask(this, 0))
        focusFirstSlot()
    }

    /** Opens the channel picker for the slot, listing every channel and the categories. */
    fun showChannelsPanel(slot: Int) {
        pendingChannelSlot = slot
        categoryItems.clear()
        categoryItems.add(getString(R.string.multiscreen_all_channels) to channels.size)
        // Channels are grouped by groupTitle, with null grouped under "Uncategorized", and the
        // groups are sorted by name. For News ×2, Film ×3 and one without a group, the rows are
        // All 6, Film 3, News 2, Uncategorized 1.
        channels.groupBy { it.groupTitle ?: "Uncategorized" }.toSortedMap().forEach { (name, list) -> categoryItems.add(name to list.size) }
        searchQuery = null
        etSearch.text.clear()
        pickerCategories.adapter?.notifyDataSetChanged()
        panelChannels.visibility = View.VISIBLE
        // Empty text with the category reset to null lists every channel.
        filterChannels("")
        recyclerPicker.requestFocus()
    }

    fun hideChannelsPanel() {
        panelChannels.post(PanelHiderTask(this, 1))
        // The picker job is cancelled so that a filter still running cannot fill the closed list.
        pickerJob?.cancel()
        focusFirstSlot()
    }

    /** Picker content: search results for non-blank text, else the selected category. */
    fun filterChannels(text: String) {
        lifecycleScope.launch { CategoryFilter(text, this@MultiScreenActivity).run() }
    }

    fun onChannelPicked(channel: Channel) {
        // true: the picked channel is saved, so the slot reopens with it.
        playInSlot(pendingChannelSlot, channel, true)
        hideChannelsPanel()
        pickerAdapter?.notifyDataSetChanged()
    }

    fun exitFullscreen() {
        // The slot is read before fullscreenSlot is reset to -1 below.
        val slot = slots.getOrNull(fullscreenSlot)
        isFullscreen = false
        // The player is taken off the fullscreen view before the slot's view gets it back. When
        // fullscreenSlot is -1, no holder is found and nothing is reattached.
        fullscreenPlayerView.player = null
        findSlotHolder(fullscreenSlot)?.playerView?.player = slot?.player
        fullscreenOverlay.visibility = View.GONE
        topBar.visibility = View.VISIBLE
        fullscreenSlot = -1
        focusFirstSlot()
    }

    fun hideTopBar() { topBar.visibility = View.GONE }

    /**
     * A slot's cell is the parent of its border view. Focus goes to the active slot's cell, or to
     * slot 0's when that is missing.
     */
    fun focusFirstSlot() {
        (findSlotHolder(activeSlot)?.border?.parent as? View ?: findSlotHolder(0)?.border?.parent as? View)?.requestFocus()
    }

    /**
     * Pixels for density-independent units, truncated: 8 at density 2.0 gives 16, and 3 at 1.5
     * gives 4.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back is acted on when the key is released. Fullscreen closes first, then the channel
        // picker, then options; only then are settings saved and the activity finished.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            when {
                isFullscreen -> exitFullscreen()
                panelChannels.visibility == View.VISIBLE -> hideChannelsPanel()
                panelOptions.visibility == View.VISIBLE -> hideOptionsPanel()
                else -> { saveSettings(); finish() }
            }
            return true
        }
        // Every other Back event, such as key-down and repeats, is consumed, so super never
        // handles Back itself.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.dispatchKeyEvent(event)
    }

    override fun onPause() {
        super.onPause()
        // Every player pauses with the activity.
        slots.forEach { it.player?.pause() }
    }

    override fun onResume() {
        super.onResume()
        // Only slots with a channel resume; empty slots have no media to play.
        slots.forEach { if (it.channel != null) it.player?.play() }
    }

    override fun onDestroy() {
        // Players are released and their references cleared before super, so later code cannot
        // reach a released player.
        slots.forEach { it.player?.release(); it.player = null }
        super.onDestroy()
    }

    companion object {
        const val PREFS = "multiscreen_prefs"
        /**
         * The number of slot_channel_ keys that saveSettings writes or removes.
         */
        const val MAX_SLOTS = 4
        /**
         * The four layouts, looked up by count in loadSettings and buildLayoutPicker; index 3 is
         * the default four-slot grid.
         */
        val LAYOUTS = listOf(LayoutOption(1, "1", 1, 1), LayoutOption(2, "2", 1, 2), LayoutOption(3, "3", 1, 3), LayoutOption(4, "4", 2, 2))

        /** Lower-case letters and digits, words separated by single spaces (for the picker search). */
        @JvmStatic
        fun normalizeChannelName(activity: MultiScreenActivity, name: String): String =
            name.lowercase(Locale.ROOT).replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()
    }
}
