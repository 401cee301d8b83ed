/*
 * Lists live channels that have an archive, lets the user pick a day and a programme from the EPG,
 * and plays the archived programme in one ExoPlayer, either in a preview view or fullscreen.
 * onCreate binds views, builds the player and the day strip, then loadArchiveIds loads channels
 * and, for Xtream playlists, archive stream ids. Those feed applyArchiveFilter, updateCategories
 * and filterChannels, which refill the category and channel lists in place. Selecting a channel
 * runs loadPrograms on the IO dispatcher. playProgram builds a ranked list of catch-up URLs from
 * the live stream URL, and a player listener steps through them on errors. Loading, the clock,
 * seek-bar refresh and control auto-hide each run as a lifecycleScope job that is cancelled before
 * it is replaced.
 */
package com.teltevo.player

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.RoundedCornersTransformation

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.chip.Chip

import app.ui.BaseActivity
import app.ui.CategoryItem3 as CategoryItem
import app.ui.Channel
import app.ui.DayItem
import app.ui.EpgManager
import app.ui.ReplayAdapter as GenericChannelAdapter
import app.ui.ReplayListAdapter as GenericRecyclerAdapter
import app.ui.Playlist
import app.ui.PlaylistType
import app.ui.BaseStub as ProgramItem
import app.ui.ProgramRow
import app.ui.ReplayProgram
import app.ui.MainListAdapter
import app.ui.FocusScrollRunnable
import app.ui.ReplayMenuClickListener
import app.ui.ReplayPlayerListener
import app.ui.loadEpgData
import app.ui.loadReplay
import app.ui.fsHideTask
import app.ui.catchup
import app.ui.categoryName
import app.ui.url
import kotlin.jvm.internal.Ref
import data.PlaylistManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Helper classes in app.ui receive this activity and read or call its public members, so renaming
 * them or making them private also changes those helpers.
 */
class ReplayActivity : BaseActivity() {
    // ── Services ──────────────────────────────────────────────────────────────
    private lateinit var playlistManager: PlaylistManager
    lateinit var epgManager: EpgManager

    // ── Left panel ────────────────────────────────────────────────────────────
    private lateinit var chipChannels: Chip
    private lateinit var chipSeries:   Chip
    private lateinit var chipMovies:   Chip
    // ── Views ─────────────────────────────────────────────────────────────────
    lateinit var recyclerCategories: RecyclerView
    lateinit var etSearch: EditText
    private lateinit var btnClearSearch: ImageView
    lateinit var recyclerChannels: RecyclerView
    private lateinit var tvChannelCount: TextView
    lateinit var recyclerDays: RecyclerView
    lateinit var previewPlayerView: StyledPlayerView
    private lateinit var btnFullscreen: ImageView
    private lateinit var tvReplayBadge: TextView
    private lateinit var imgChannelLogo: ImageView
    private lateinit var tvClock: TextView
    private lateinit var tvChannelName: TextView
    private lateinit var tvChannelNum: TextView
    lateinit var tvReplayTitle: TextView
    lateinit var recyclerPrograms: RecyclerView
    private lateinit var loadingOverlay: View
    private lateinit var tvLoadingMessage: TextView
    lateinit var dot1: View
    lateinit var dot2: View
    lateinit var dot3: View
    /**
     * Runs the loading-dot animation; showLoading replaces it and hideLoading cancels it.
     */
    private var dotsJob: Job? = null
    lateinit var progressBar: ProgressBar
    lateinit var tvNoPrograms: TextView
    // ── Fullscreen views ──────────────────────────────────────────────────────
    private lateinit var fullscreenContainer: FrameLayout
    lateinit var fullscreenPlayerView: StyledPlayerView
    lateinit var fsTopBar: LinearLayout
    lateinit var fsBottomBar: LinearLayout
    private lateinit var fsBtnClose: ImageView
    private lateinit var fsTvTitle: TextView
    lateinit var fsBtnPlayPause: ImageView
    private lateinit var fsBtnPrevProgram: ImageView
    private lateinit var fsBtnFit: ImageView
    lateinit var fsTvFitLabel: TextView
    private lateinit var fsBtnNextProgram: ImageView
    private lateinit var fsBtnEpg: ImageView
    lateinit var fsProgramsPopup: FrameLayout
    lateinit var fsProgramsRecycler: RecyclerView
    lateinit var fsSeekBarRow: LinearLayout
    private lateinit var fsSeekBar: SeekBar
    private lateinit var fsTvPosition: TextView
    private lateinit var fsTvDuration: TextView

    // ── State ─────────────────────────────────────────────────────────────────
    var programsPopupOpen = false
    /**
     * Self-rescheduling seek-bar refresh started by updateProgressBar. It is cancelled while the
     * user drags the seek bar, on exiting fullscreen, by refreshEpg and in onDestroy.
     */
    private var positionJob: Job? = null
    var player: ExoPlayer? = null
    /**
     * Indexes both fitModes and fitModeValues, so the two lists must stay the same length and
     * order; the start value 1 selects "Fill", resize mode 3.
     */
    var fitModeIndex = 1
    val fitModes = listOf("Fit", "Fill", "Zoom")
    // StyledPlayerView resize modes: fit, fill, zoom
    val fitModeValues = listOf(0, 3, 4)
    var useSeriesLabel = false
    var selectedCategory: String? = null
    var programsLoaded = false
    var isFullscreen = false
    /**
     * Rebuilt by every playProgram call, which resets replayUrlIndex to 0; the player listener
     * advances the index when a candidate fails.
     */
    var replayUrls:  ArrayList<String> = ArrayList()
    var replayUrlIndex = 0
    /**
     * Index into programsList of the programme now playing, or -1 when nothing has played or the
     * programme is not in the loaded list; stepProgram does nothing at -1.
     */
    var playingProgramIndex = -1
    val defaultLayoutIndex = 1
    // The names the helpers (adapters, listeners, loaders) use for members of this screen
    val dayItems get() = daysList
    val rows get() = programsList
    val tvCurrentTime: TextView get() = tvClock
    val selectedProgramIndex get() = playingProgramIndex
    var activeDay: DayItem? = null
    /**
     * The archive-id job in loadArchiveIds reapplies the filter only while channelsLoaded is true
     * and isPaused is false; neither flag is changed in this class.
     */
    var channelsLoaded = false
    var isPaused = false
    val programItems get() = programsList
    val FIT_MODES get() = fitModes
    val FIT_MODE_VALUES get() = fitModeValues
    private var fsHideJob: Job? = null

    // ── Data ──────────────────────────────────────────────────────────────────
    val allChannels      = ArrayList<Channel>()
    val filteredChannels = ArrayList<Channel>()
    val searchResults    = ArrayList<Channel>()
    val categoryItems    = ArrayList<CategoryItem>()
    private val daysList         = ArrayList<DayItem>()
    private val programsList     = ArrayList<ProgramItem>()

    /**
     * Both formats use UTC, matching the midnight-UTC day timestamps built in setupDays; dayFormat
     * reaches helpers through getDayFormat.
     */
    private val dayFormat  = SimpleDateFormat("EEEE",      Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
    val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }

    private var currentPlaylist: Playlist? = null
    var selectedChannel: Channel? = null
    var selectedDay: DayItem? = null
    /**
     * The day whose programmes are in programsList, set when a load finishes rather than when it
     * starts.
     */
    private var loadedDay: DayItem? = null
    private var programsJob: Job? = null
    private var initJob: Job? = null
    private var epgLoadJob: Job? = null

    // Adapters
    var categoryAdapter: GenericRecyclerAdapter? = null
    private var channelAdapter: GenericChannelAdapter? = null
    var dayAdapter:      GenericRecyclerAdapter? = null
    private var programAdapter:  GenericRecyclerAdapter? = null

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_replay)
        try {
            playlistManager = PlaylistManager(this)
            epgManager = EpgManager(this)
            currentPlaylist = playlistManager.getActivePlaylist()
            // Without an active playlist there is nothing to list, so the screen closes at once.
            if (currentPlaylist == null) {
                finish()
                return
            }
            // bindViews must come first, because setupPlayer writes to the player views and the
            // fit label, and the later steps use the recyclers and the loading overlay. setupDays
            // calls loadPrograms, which returns at once here because no channel is selected yet.
            bindViews()
            setupPlayer()
            setupDays()
            showLoading(getString(R.string.replay_loading))
            loadArchiveIds()
        } catch (e: Exception) {
            Log.e("ReplayActivity", "onCreate", e)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These jobs and the player are released explicitly; lifecycleScope also cancels its
        // remaining jobs, such as the dot animation and the auto-hide, when the activity is
        // destroyed.
        programsJob?.cancel()
        epgLoadJob?.cancel()
        positionJob?.cancel()
        initJob?.cancel()
        player?.release()
        player = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Outside fullscreen, keys go to normal view focus handling and the preview view's own key
        // listener.
        if (!isFullscreen) return super.onKeyDown(keyCode, event)
        when (keyCode) {
            // Down always shows the bars and moves focus to play/pause, closing the programme
            // strip first if it is open.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (programsPopupOpen) hideProgramsPopup()
                showFullscreenControls(true)
                return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (programsPopupOpen) {
                    refreshEpg()
                    return super.onKeyDown(keyCode, event)
                }
                // When the bars are visible, left and right move focus between the buttons; only
                // with the bars hidden do they jump to the previous or next programme.
                if (fsBottomBar.visibility == View.VISIBLE) return super.onKeyDown(keyCode, event)
                stepProgram(-1)
                return true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (programsPopupOpen) {
                    refreshEpg()
                    return super.onKeyDown(keyCode, event)
                }
                if (fsBottomBar.visibility == View.VISIBLE) return super.onKeyDown(keyCode, event)
                stepProgram(1)
                return true
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                player?.let { if (it.isPlaying) it.pause() else it.play() }
                updatePlayPauseIcon()
                showFullscreenControls(true)
                return true
            }
            // Volume keys change the player's own volume in 0.1 steps, and returning true keeps
            // the system volume unchanged.
            KeyEvent.KEYCODE_VOLUME_UP -> {
                adjustVolume(0.1f)
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                adjustVolume(-0.1f)
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        // A configuration change keeps playing, so playback is not interrupted by a rotation.
        if (!isChangingConfigurations) {
            player?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The player is reattached to whichever view matches the current mode, then playback
        // resumes.
        val target = if (isFullscreen) fullscreenPlayerView else previewPlayerView
        player?.let { target.player = it }
        player?.play()
    }

    fun refreshEpg() {
        // Cancelling positionJob stops seek-bar updates until updateProgressBar runs again, which
        // is why showFullscreenControls calls refreshEpg before updateProgressBar.
        epgLoadJob?.cancel()
        positionJob?.cancel()
        epgLoadJob = lifecycleScope.launch {
            val playlist = currentPlaylist ?: return@launch
            withContext(Dispatchers.IO) { playlist.loadEpgData(this@ReplayActivity) }
        }
    }

    // ── Data loading ──────────────────────────────────────────────────────────

    fun setupPlayer() {
        // Minimum buffer 2000 ms, maximum 10000 ms, 500 ms buffered before playback starts and
        // 1000 ms after a rebuffer, so archive streams start quickly.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(2000, 10000, 500, 1000)
            .build()
        val exoPlayer = ExoPlayer.Builder(this).setLoadControl(loadControl).build()
        // Each playback error moves to the next archive URL form (ReplayPlayerListener)
        exoPlayer.addListener(ReplayPlayerListener(this))
        previewPlayerView.player = exoPlayer
        player = exoPlayer
        // Only the fullscreen view gets a resize mode; the preview keeps its default.
        fsTvFitLabel.text = fitModes[fitModeIndex]
        fullscreenPlayerView.resizeMode = fitModeValues[fitModeIndex]
    }

    /**
     * Builds 11 day entries, offsets 7 down to -3, each at 00:00 UTC. Offset 7 gives the day a
     * week ago, 0 gives today with the localized label and an empty date, and -3 gives three days
     * ahead.
     */
    fun setupDays() {
        val utc = TimeZone.getTimeZone("UTC")
        val sdf  = SimpleDateFormat("EEE",    Locale.getDefault()).apply { timeZone = utc }
        val sdf2 = SimpleDateFormat("dd MMM", Locale.getDefault()).apply { timeZone = utc }
        val cal  = Calendar.getInstance(utc)

        // Range: 7 days ago → 3 days ahead
        for (offset in 7 downTo -3) {
            // Reset to the current time on each pass so every offset counts from now instead of
            // adding up across iterations.
            cal.timeInMillis = System.currentTimeMillis()
            cal.add(Calendar.DAY_OF_YEAR, -offset)
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            val isToday = offset == 0
            val label = if (isToday) getString(R.string.txt_today) else sdf.format(cal.time)
            val date  = if (isToday) "" else sdf2.format(cal.time)
            daysList.add(DayItem(label, date, cal.timeInMillis, isToday))
        }

        val adapter = GenericRecyclerAdapter(this, daysList, 1)
        dayAdapter = adapter
        recyclerDays.adapter = adapter

        // Auto-select today
        val todayIdx = daysList.indexOfFirst { it.isToday }
        if (todayIdx >= 0) {
            val today = daysList[todayIdx]
            selectedDay = today
            loadedDay = today
            loadPrograms(false)
            recyclerDays.scrollToPosition(todayIdx)
        }
    }

    fun showLoading(message: String) {
        tvLoadingMessage.text = message
        loadingOverlay.apply {
            visibility = View.VISIBLE
            alpha = 1f
        }
        dotsJob?.cancel()
        // Highlights one dot every 300 ms in the order 0, 1, 2, 0…, dimming the other two to 0.3
        // alpha, until the job is cancelled.
        dotsJob = lifecycleScope.launch {
            val dots = listOf(dot1, dot2, dot3)
            var active = 0
            while (isActive) {
                dots.forEachIndexed { index, dot -> dot.alpha = if (index == active) 1f else 0.3f }
                active = (active + 1) % dots.size
                delay(300L)
            }
        }
    }

    private fun hideLoading() {
        dotsJob?.cancel()
        // The overlay fades over 400 ms and only then becomes GONE, so it stops covering the
        // screen after the fade.
        loadingOverlay.animate()
            .alpha(0f)
            .setDuration(400L)
            .withEndAction { loadingOverlay.visibility = View.GONE }
            .start()
    }

    /**
     * For Xtream playlists with no id set yet, the filter falls back to the channel's catch-up
     * attribute like other playlist types.
     */
    private fun applyArchiveFilter(archiveIds: Set<String>?) {
        val playlist = currentPlaylist ?: return
        filteredChannels.clear()
        // Xtream: the archive id set decides; other types: channels carrying catch-up info
        if (playlist.type == PlaylistType.XTREAM && archiveIds != null) {
            filteredChannels.addAll(allChannels.filter { it.id in archiveIds })
        } else {
            filteredChannels.addAll(allChannels.filter { !it.catchup.isNullOrBlank() })
        }
        // If no channel matches but channels exist, all of them are shown instead of an empty
        // list.
        if (filteredChannels.isEmpty() && allChannels.isNotEmpty()) filteredChannels.addAll(allChannels)
        // Categories are rebuilt from the new filtered list, and the current search text is
        // reapplied so the visible list stays in step.
        updateCategories()
        filterChannels(etSearch.text.toString())
    }

    fun updateCategories() {
        // Example: groups News, 12, Sports, News plus one with no group give All 5, News 2, Sports
        // 1, Uncategorized 2. "12" is all digits, so it counts as Uncategorized.
        val counts = LinkedHashMap<String, Int>()
        for (channel in filteredChannels) {
            val group = channel.categoryName?.takeIf { it.isNotBlank() } ?: "Uncategorized"
            // Purely numeric group names are treated as uncategorized
            val key = if (group.isNotBlank() && group.all { it.isDigit() }) "Uncategorized" else group
            counts[key] = (counts[key] ?: 0) + 1
        }

        categoryItems.clear()
        categoryItems.add(CategoryItem(getString(R.string.lbl_all), filteredChannels.size))
        // Sorting on the boolean first puts Uncategorized last, because false sorts before true;
        // the other groups are in alphabetical order after All.
        categoryItems.addAll(
            counts.entries
                .sortedWith(compareBy({ it.key == "Uncategorized" }, { it.key }))
                .map { CategoryItem(it.key, it.value) }
        )

        val adapter = categoryAdapter
        // The first call only creates and attaches the adapter; later calls notify the existing
        // one, which already holds categoryItems.
        if (adapter == null) {
            val created = GenericRecyclerAdapter(this, categoryItems, 0)
            categoryAdapter = created
            recyclerCategories.adapter = created
            return
        }
        adapter.notifyDataSetChanged()
    }

    fun filterChannels(query: String) {
        val q = query.trim()
        searchResults.clear()
        // Typing "sport" matches any filtered channel whose name contains it, ignoring case and
        // the selected category. With an empty query, a null category shows everything, a named
        // one needs an exact categoryName match, and Uncategorized matches blank or all-digit
        // names.
        searchResults.addAll(filteredChannels.filter { channel ->
            val matchesSearch = q.isEmpty() || channel.name.contains(q, ignoreCase = true)
            // Apply category filter only when not searching
            if (q.isNotEmpty()) matchesSearch else {
                val cat = selectedCategory
                cat == null ||
                    channel.categoryName == cat ||
                    ((channel.categoryName.isNullOrBlank() || channel.categoryName.orEmpty().all { it.isDigit() }) && cat == "Uncategorized")
            }
        })

        btnClearSearch.visibility = if (q.isEmpty()) View.GONE else View.VISIBLE

        // Build the adapter once; reuse it on subsequent calls
        val adapter = channelAdapter
        if (adapter == null) {
            val created = GenericChannelAdapter(this, searchResults)
            channelAdapter = created
            recyclerChannels.adapter = created
        } else {
            // searchResults is the same list object the adapter already holds; setting it again
            // and notifying redraws the rows.
            adapter.items = searchResults
            adapter.notifyDataSetChanged()
        }
        updateChannelCount()
    }

    fun selectChannel(channel: Channel, playImmediately: Boolean) {
        val old = selectedChannel
        selectedChannel = channel

        // Refresh only the two affected rows
        channelAdapter?.let { adapter ->
            val oldPos = if (old != null) searchResults.indexOf(old) else -1
            val newPos = searchResults.indexOf(channel)
            if (oldPos >= 0 && oldPos != newPos) adapter.notifyItemChanged(oldPos)
            if (newPos >= 0) adapter.notifyItemChanged(newPos)
        }

        selectedChannel = channel

        // Channel number label
        val num = allChannels.indexOf(channel)
        tvChannelNum.text = if (num >= 0) "#${num + 1}" else ""
        tvChannelName.text = channel.name.normalizeChannelName()

        // Logo
        val logoUrl = channel.cover
        if (!logoUrl.isNullOrBlank()) {
            imgChannelLogo.load(logoUrl) {
                placeholder(R.drawable.ic_tv_placeholder)
                error(R.drawable.ic_tv_placeholder)
                transformations(RoundedCornersTransformation(4f))
            }
        } else {
            imgChannelLogo.setImageResource(R.drawable.ic_tv_placeholder)
        }

        // Jump to today
        if (old?.id != channel.id) selectedDay = daysList.firstOrNull { it.isToday }
        dayAdapter?.notifyDataSetChanged()
        loadPrograms(playImmediately)

        // Scroll the channel list so the selected item is visible
        val listPos = searchResults.indexOf(channel)
        if (listPos >= 0) {
            // Posted so the scroll runs after the list has laid out. The row gets focus only if
            // its view holder is already bound.
            recyclerChannels.post {
                val lm = recyclerChannels.layoutManager as? LinearLayoutManager ?: return@post
                lm.scrollToPositionWithOffset(listPos, 0)
                recyclerChannels.findViewHolderForAdapterPosition(listPos)?.itemView?.requestFocus()
            }
        }
    }

    fun loadPrograms(autoPlay: Boolean) {
        val channel = selectedChannel ?: return
        val playlist = currentPlaylist ?: return
        // Read back by loadReplay when the screen opens again
        getSharedPreferences("replay_cache", MODE_PRIVATE).edit().putString("last_channel_id", channel.id)
            .putLong("last_day_ms", selectedDay?.calMs ?: 0L).apply()
        // Cancelling the previous load first stops a slow, older request from appending programmes
        // for another channel or day.
        programsJob?.cancel()
        programsList.clear()
        programAdapter?.notifyDataSetChanged()
        progressBar.visibility = View.VISIBLE
        tvNoPrograms.visibility = View.GONE
        recyclerPrograms.visibility = View.GONE
        programsJob = lifecycleScope.launch {
            // The day is read when the job starts, so a day change made during the load still
            // triggers its own loadPrograms call.
            val day = selectedDay
            val programs = withContext(Dispatchers.IO) { epgManager.getPrograms(playlist, channel, day) }
            loadedDay = day
            programsList.addAll(programs.map { ProgramRow(it) })
            progressBar.visibility = View.GONE
            if (programsList.isEmpty()) {
                tvNoPrograms.visibility = View.VISIBLE
            } else {
                recyclerPrograms.visibility = View.VISIBLE
            }
            val adapter = programAdapter
            if (adapter == null) {
                val created = GenericRecyclerAdapter(this@ReplayActivity, programsList, 2)
                programAdapter = created
                recyclerPrograms.adapter = created
            } else {
                adapter.notifyDataSetChanged()
            }
            if (autoPlay) {
                // Autoplay picks the last playable programme of the loaded day, and it plays in
                // the preview, not fullscreen.
                programs.lastOrNull { it.isPlayable() }?.let { playProgram(it, false) }
            }
        }
    }

    fun stepProgram(step: Int) {
        if (playingProgramIndex < 0) return
        // programsList can hold items other than ProgramRow, so the playing index is mapped to a
        // position among the rows only, matched by start time.
        val rows = programsList.filterIsInstance<ProgramRow>()
        val currentIndex = rows.indexOfFirst { row ->
            val current = programsList.getOrNull(playingProgramIndex)
            current is ProgramRow && row.program.start == current.program.start
        }
        // This check also guards coerceIn, which would throw for an empty row list with the range
        // 0..-1.
        if (currentIndex < 0) return
        // With 5 rows, current 4 and step +1, the target is clamped to 4, equals the current row,
        // and nothing changes; stepping always plays fullscreen.
        val target = (step + currentIndex).coerceIn(0, rows.size - 1)
        if (target == currentIndex) return
        playProgram(rows[target].program, true)
    }

    fun playProgram(program: ReplayProgram, fullscreen: Boolean) {
        val channel = selectedChannel ?: return
        val streamUrl = channel.url
        val start = program.start
        val title = program.title
        if (!program.isPlayable()) {
            Toast.makeText(this, getString(R.string.replay_not_available), Toast.LENGTH_SHORT).show()
            return
        }

        // Server base URL, username and password taken from the live stream URL
        val credentials: Triple<String, String, String>? = try {
            val url = URL(streamUrl.trim())
            val baseUrl = extractBaseUrl(streamUrl)
            if (baseUrl != null) {
                val segments = url.path.trim('/').split("/").filter { it.isNotBlank() }
                val streamTypes = setOf("live", "movie", "series")
                if (segments.size >= 4 && segments[0].lowercase() in streamTypes) {
                    Triple(baseUrl, segments[1], segments[2])
                } else if (segments.size >= 3) {
                    Triple(baseUrl, segments[0], segments[1])
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
        if (credentials == null) {
            Toast.makeText(this, getString(R.string.error_not_xtream), Toast.LENGTH_SHORT).show()
            return
        }
        val (baseUrl, username, password) = credentials

        // Numeric stream id from the last path segment, extension stripped
        val streamId: String? = try {
            val segments = URL(streamUrl.trim()).path.trim('/').split("/").filter { it.isNotBlank() }
            // The last segment "123.ts" becomes "123"; a segment with any non-digit before the dot
            // gives null and the toast.
            segments.lastOrNull()?.substringBefore('.')?.takeIf { id -> id.all { it.isDigit() } }
        } catch (e: Exception) {
            null
        }
        if (streamId == null) {
            Toast.makeText(this, getString(R.string.error_not_xtream), Toast.LENGTH_SHORT).show()
            return
        }

        val startSec = start / 1000L
        val end = program.end
        val endSec = end / 1000L
        // Whole minutes, clamped to 1..720: a 90-minute programme gives 90, and one whose end is
        // not after its start gives 1.
        val durationMin = ((end - start) / 60000L).toInt().coerceIn(1, 720)
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        cal.timeInMillis = start
        // UTC stamp shaped year-month-day:hour-minute, so a 20:30 UTC start ends in ":20-30";
        // Locale.US keeps the digits ASCII.
        val startStamp = String.format(
            Locale.US, "%04d-%02d-%02d:%02d-%02d",
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)
        )

        // Catch-up URL layouts used by different panels, tried in order
        replayUrls = arrayListOf(
            "$baseUrl/timeshift/$username/$password/$durationMin/$startStamp/$streamId.ts",
            "$baseUrl/catchup/$username/$password/$streamId/$startSec/$endSec.ts",
            "$baseUrl/archive/$username/$password/$streamId/$durationMin/$startSec.ts",
            "$baseUrl/streaming/timeshift.php?username=$username&password=$password&stream_id=$streamId&start=$startSec&end=$endSec",
            "$baseUrl/timeshift.php?username=$username&password=$password&stream_id=$streamId&start=$startSec&end=$endSec",
            "$baseUrl/dvr.php?action=play&username=$username&password=$password&stream_id=$streamId&start=$startSec&end=$endSec",
            "$baseUrl/streaming/dvr.php?username=$username&password=$password&stream_id=$streamId&start=$startSec&end=$endSec",
            "$baseUrl/tvarchive.php?action=play&username=$username&password=$password&stream_id=$streamId&start=$startSec&end=$endSec",
            "$baseUrl/npvr.php?action=play&username=$username&password=$password&stream_id=$streamId&start=$startSec&end=$endSec",
            "$baseUrl/play/dvr?username=$username&password=$password&stream_id=$streamId&start=$startSec&end=$endSec",
            "$baseUrl/streaming/timeshift.php?username=$username&password=$password&stream_id=$streamId&duration=$durationMin&start=$startStamp",
            "$baseUrl/timeshift.php?username=$username&password=$password&stream_id=$streamId&duration=$durationMin&start=$startStamp",
            "$baseUrl/player_api.php?username=$username&password=$password&action=dvr&stream_id=$streamId&start=$startSec&end=$endSec",
            "$baseUrl/player_api.php?username=$username&password=$password&action=timeshift&stream_id=$streamId&start=$startSec&end=$endSec",
            "$baseUrl/player_api.php?username=$username&password=$password&action=play&stream_id=$streamId&start=$startSec&end=$endSec"
        )
        replayUrlIndex = 0
        Log.d("ReplayActivity", "playProgram trying URLs:")
        replayUrls.forEachIndexed { index, candidate ->
            // The password is masked so it never reaches the log
            val safe = if (password.isEmpty()) candidate else candidate.replace(password, "***")
            Log.d("ReplayActivity", "  [$index] $safe")
        }

        tvReplayBadge.visibility = View.VISIBLE
        tvReplayBadge.text = "\u23ee  $title"
        tvReplayTitle.text = title
        tvReplayTitle.visibility = View.VISIBLE

        // Matched by start time and title, so it is -1 when the programme is not in the currently
        // loaded day.
        playingProgramIndex = programsList.indexOfFirst {
            it is ProgramRow && it.program.start == start && it.program.title == title
        }
        playUrl(replayUrls[0])
        if (fullscreen) enterFullscreen()
        // Set after enterFullscreen, which writes only the channel name, so the programme title
        // shown in fullscreen is not overwritten.
        fsTvTitle.text = "${channel.name}  \u2022  $title"
    }

    fun playUrl(url: String) {
        // Only the host is logged; the full URL carries credentials
        Log.d("ReplayActivity", "Replay play \u2192 ${Uri.parse(url).host}")
        // After onDestroy releases the player, calls do nothing.
        val p = player ?: return
        p.setMediaItem(MediaItem.fromUri(url))
        p.prepare()
        p.play()
    }

    fun bindViews() {
        // Source chips
        chipChannels = findViewById(R.id.chipLiveTv)
        chipSeries   = findViewById(R.id.chipSeries)
        chipMovies   = findViewById(R.id.chipMovies)

        val chipReplay = findViewById<Chip>(R.id.chipReplay)
        chipReplay.isChecked = true

        // Leaving the replay screen returns to the other sections
        chipChannels.setOnClickListener { finish() }
        chipSeries.setOnClickListener { finish() }
        chipMovies.setOnClickListener { finish() }

        recyclerCategories = findViewById(R.id.recyclerCategories)
        etSearch           = findViewById(R.id.etSearch)
        btnClearSearch     = findViewById(R.id.btnClearSearch)
        recyclerChannels   = findViewById(R.id.recyclerChannels)
        tvChannelCount     = findViewById(R.id.tvChannelCount)
        recyclerDays       = findViewById(R.id.recyclerDays)
        previewPlayerView  = findViewById(R.id.previewPlayerView)
        btnFullscreen      = findViewById(R.id.btnFullscreen)
        tvReplayBadge      = findViewById(R.id.tvReplayBadge)
        imgChannelLogo     = findViewById(R.id.imgChannelLogo)
        tvChannelName      = findViewById(R.id.tvChannelName)
        tvChannelNum       = findViewById(R.id.tvChannelNum)
        tvReplayTitle      = findViewById(R.id.tvReplayTitle)
        recyclerPrograms   = findViewById(R.id.recyclerPrograms)
        loadingOverlay     = findViewById(R.id.loadingOverlay)
        tvLoadingMessage   = findViewById(R.id.tvLoadingMessage)
        dot1               = findViewById(R.id.dot1)
        dot2               = findViewById(R.id.dot2)
        dot3               = findViewById(R.id.dot3)
        progressBar        = findViewById(R.id.progressBar)
        tvNoPrograms       = findViewById(R.id.tvNoPrograms)
        fullscreenContainer = findViewById(R.id.fullscreenContainer)
        fullscreenPlayerView = findViewById(R.id.fullscreenPlayerView)
        fsTopBar           = findViewById(R.id.fsTopBar)
        fsBottomBar        = findViewById(R.id.fsBottomBar)
        fsBtnClose         = findViewById(R.id.fsBtnClose)
        fsTvTitle          = findViewById(R.id.fsTvTitle)
        fsBtnPlayPause     = findViewById(R.id.fsBtnPlayPause)
        fsBtnPrevProgram   = findViewById(R.id.fsBtnPrevProgram)
        fsBtnFit           = findViewById(R.id.fsBtnFit)
        fsTvFitLabel       = findViewById(R.id.fsTvFitLabel)
        fsBtnNextProgram   = findViewById(R.id.fsBtnNext)
        fsBtnEpg           = findViewById(R.id.fsBtnEpg)
        fsProgramsPopup    = findViewById(R.id.fsProgramsPopup)
        fsProgramsRecycler = findViewById(R.id.fsProgramsRecycler)
        fsProgramsRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Back closes the innermost layer first: the programme strip, then fullscreen, then the
        // screen itself.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    programsPopupOpen -> hideProgramsPopup()
                    isFullscreen -> exitFullscreen()
                    else -> finish()
                }
            }
        })

        // ── Buttons ───────────────────────────────────────────────────────────
        // The screen's buttons act through ReplayMenuClickListener (its action codes)
        btnFullscreen.setOnClickListener(ReplayMenuClickListener(this, 1))

        previewPlayerView.apply {
            isFocusable = true; isFocusableInTouchMode = false
            setOnClickListener(ReplayMenuClickListener(this@ReplayActivity, 2))
            // Only the key release of centre/enter opens fullscreen.
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    enterFullscreen(); true
                } else false
            }
        }

        fsSeekBarRow = findViewById(R.id.fsSeekBarRow)
        fsSeekBar    = findViewById(R.id.fsSeekBar)
        fsTvPosition = findViewById(R.id.fsTvPosition)
        fsTvDuration = findViewById(R.id.fsTvDuration)

        fsBtnClose.setOnClickListener(ReplayMenuClickListener(this, 3))
        fsBtnPlayPause.setOnClickListener(ReplayMenuClickListener(this, 4))
        fsBtnFit.setOnClickListener(ReplayMenuClickListener(this, 5))
        fsBtnPrevProgram.setOnClickListener(ReplayMenuClickListener(this, 6))
        fsBtnNextProgram.setOnClickListener(ReplayMenuClickListener(this, 7))
        fsBtnEpg.setOnClickListener(ReplayMenuClickListener(this, 8))
        // Tapping the video shows the bars and restarts the hide timer without moving focus.
        fullscreenPlayerView.setOnClickListener { showFullscreenControls(false) }

        fsSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val p = player ?: return
                    val dur = p.duration
                    // Progress is read as per-mille of the duration: 250 on a 3,600,000 ms
                    // programme seeks to 900,000 ms; nothing seeks while the duration is unknown.
                    if (dur > 0) p.seekTo(progress.toLong() * dur / 1000)
                    fsTvPosition.text = p.currentPosition.formatDuration()
                }
            }
            // The periodic refresh stops while dragging so it cannot move the thumb away from the
            // finger, and restarts when the drag ends.
            override fun onStartTrackingTouch(sb: SeekBar) { positionJob?.cancel() }
            override fun onStopTrackingTouch(sb: SeekBar)  { updateProgressBar() }
        })

        // Home button in front of the top bar
        val backButton = ImageView(this)
        backButton.setImageResource(R.drawable.ic_home)
        backButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val density = backButton.resources.displayMetrics.density
        // A 40 dp square with a 12 dp end margin, inserted at index 0 so it is the first view in
        // the top bar.
        val size = (40 * density).toInt()
        val params = LinearLayout.LayoutParams(size, size)
        params.marginEnd = (12 * density).toInt()
        params.gravity = Gravity.CENTER_VERTICAL
        backButton.layoutParams = params
        backButton.isFocusable = true
        backButton.isClickable = true
        backButton.setOnClickListener(ReplayMenuClickListener(this, 10))
        findViewById<LinearLayout>(R.id.replayTopBar).addView(backButton, 0)

        tvClock = findViewById(R.id.tvClock)
        // The clock uses the device time zone, unlike the UTC day and programme formats, and
        // updates every second until initJob is cancelled.
        initJob = lifecycleScope.launch {
            val clockFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            while (isActive) {
                tvClock.text = clockFormat.format(Date())
                delay(1000L)
            }
        }

        btnClearSearch.setOnClickListener(ReplayMenuClickListener(this, 11))

        // D-pad focus wiring for the fullscreen controls
        for (v in listOf(fsBtnClose, fsBtnPlayPause, fsBtnPrevProgram, fsBtnFit, fsBtnNextProgram, fsBtnEpg, fsSeekBar)) {
            v.isFocusable = true
            v.isFocusableInTouchMode = false
            // Focusing any fullscreen control shows the bars and restarts their hide timer.
            v.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) showFullscreenControls(false)
            }
        }
        val dpadBtns = listOf(fsBtnFit, fsBtnPrevProgram, fsBtnPlayPause, fsBtnNextProgram, fsBtnEpg)
        for (i in dpadBtns.indices) {
            // Left and right wrap around the five buttons: right from Epg (index 4) gives (4+1)%5
            // = 0, Fit; left from Fit gives (0-1+5)%5 = 4, Epg.
            dpadBtns[i].nextFocusRightId = dpadBtns[(i + 1) % dpadBtns.size].id
            dpadBtns[i].nextFocusLeftId  = dpadBtns[(i - 1 + dpadBtns.size) % dpadBtns.size].id
        }
        fsBtnClose.nextFocusDownId  = fsSeekBar.id
        fsSeekBar.nextFocusUpId     = fsBtnClose.id
        fsSeekBar.nextFocusDownId   = fsBtnPlayPause.id
        for (b in dpadBtns) b.nextFocusUpId = fsSeekBar.id
        fsProgramsPopup.nextFocusDownId = fsBtnPlayPause.id
        fsBtnPlayPause.requestFocus()

        // ── EditText search ───────────────────────────────────────────────────
        etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard(v); true
            } else false
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit refilters the channel list at once.
            override fun afterTextChanged(s: Editable?) { filterChannels(s?.toString() ?: "") }
        })

        // ── Recycler layout managers ──────────────────────────────────────────
        recyclerCategories.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerChannels.layoutManager   = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerDays.layoutManager       = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerPrograms.layoutManager   = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    fun loadArchiveIds() {
        val playlist = currentPlaylist ?: return
        // The channel list and the archive ids load in parallel; the final coroutine waits only
        // for the channels.
        val channelsJob = lifecycleScope.launch {
            val channels = withContext(Dispatchers.IO) { playlistManager.getLiveChannels(playlist) }
            allChannels.clear()
            allChannels.addAll(channels)
        }

        // Archive ids are cached per playlist
        val sp = getSharedPreferences("replay_cache", MODE_PRIVATE)
        val key = "archive_ids_${playlist.id}"
        // A cached set lets the first filter run before the network answers; the fresh set
        // overwrites the cache.
        var archiveIds: Set<String>? = sp.getStringSet(key, null)
        // What loadReplay filters by: the cached set, replaced by the fresh one when it arrives
        val pendingIds = Ref.ObjectRef<Set<String>?>().apply { element = archiveIds }
        // Starts completed, so for non-Xtream playlists joining it returns at once.
        var idsJob: Job = Job().apply { complete() }

        if (playlist.type == PlaylistType.XTREAM) {
            idsJob = lifecycleScope.launch {
                val ids = withContext(Dispatchers.IO) { epgManager.getArchiveStreamIds(playlist) }
                sp.edit().putStringSet(key, ids).apply()
                archiveIds = ids
                pendingIds.element = ids
                // Ids that arrive once the channels are listed, before the first selection, filter them too
                if (channelsLoaded && !isPaused) applyArchiveFilter(ids)
            }
        }

        lifecycleScope.launch {
            channelsJob.join()
            // Uses whatever archiveIds holds at this point: the cached set, or the fresh one if
            // the id job has already finished.
            applyArchiveFilter(archiveIds)
            hideLoading()
            // Waits for the archive ids a little, then restores the last channel and day
            loadReplay(this@ReplayActivity, playlist, pendingIds, idsJob)
        }
    }

    // ── Fullscreen ────────────────────────────────────────────────────────────

    fun enterFullscreen() {
        // Calling it again while in fullscreen does nothing, so the player is not reattached and
        // the controls are not reset.
        if (isFullscreen) return
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        isFullscreen = true
        attachPlayer(fullscreenPlayerView)
        fullscreenContainer.visibility = View.VISIBLE
        fsTvTitle.text = selectedChannel?.name ?: ""
        updatePlayPauseIcon()
        showFullscreenControls(true)
    }

    fun exitFullscreen() {
        if (!isFullscreen) return
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        isFullscreen = false
        fullscreenContainer.visibility = View.GONE
        // The EPG refresh and the seek-bar updates only serve fullscreen, so they stop here.
        epgLoadJob?.cancel()
        positionJob?.cancel()
        attachPlayer(previewPlayerView)
        // Posted so the programme list scrolls after it is visible again.
        recyclerPrograms.post {
            if (playingProgramIndex >= 0) recyclerPrograms.scrollToPosition(playingProgramIndex)
        }
    }

    fun hideKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideProgramsPopup() {
        programsPopupOpen = false
        fsProgramsPopup.visibility = View.GONE
        // Focus returns to play/pause so the D-pad is never left on a hidden view.
        fsBtnPlayPause.requestFocus()
    }

    fun showFullscreenControls(focusPlayPause: Boolean) {
        fsTopBar.visibility = View.VISIBLE
        fsBottomBar.visibility = View.VISIBLE
        fsSeekBarRow.visibility = View.VISIBLE
        if (focusPlayPause) fsBtnPlayPause.requestFocus()
        // The bars hide again after a few seconds without a key (FullscreenHideTask)
        fsHideJob?.cancel()
        // Each call replaces the pending hide, so the bars stay up for as long as keys keep
        // coming.
        fsHideJob = lifecycleScope.launch { fsHideTask(this@ReplayActivity) }
        refreshEpg()
        updateProgressBar()
    }

    fun attachPlayer(target: StyledPlayerView) {
        // Both views are detached before the target gets the player, so only one view shows it.
        previewPlayerView.player = null
        fullscreenPlayerView.player = null
        target.player = player
    }

    fun updatePlayPauseIcon() {
        fsBtnPlayPause.setImageResource(if (player?.isPlaying == true) R.drawable.ic_pause else R.drawable.ic_play)
    }

    fun updateProgressBar() {
        // With an unknown or zero duration the labels and thumb stay unchanged, but the refresh is
        // still rescheduled.
        player?.let { p ->
            val duration = p.duration
            if (duration > 0L) {
                val position = p.currentPosition
                // 900,000 ms played of 3,600,000 ms gives progress 250.
                fsSeekBar.progress = (position.toFloat() / duration * 1000).toInt().coerceIn(0, 1000)
                fsTvPosition.text = position.formatDuration()
                fsTvDuration.text = duration.formatDuration()
            }
        }
        positionJob?.cancel()
        // Calls itself again one second later until cancelled by a seek, exitFullscreen,
        // refreshEpg or onDestroy.
        positionJob = lifecycleScope.launch {
            delay(1000L)
            updateProgressBar()
        }
    }

    fun adjustVolume(delta: Float) {
        // Only the lower bound is enforced here.
        player?.let { it.volume = (it.volume + delta).coerceAtLeast(0f) }
    }

    fun updateChannelCount() {
        // Shows, for example, "42 channels", counting the filtered, searched list.
        val label = if (useSeriesLabel) getString(R.string.replay_series_label) else "channels"
        tvChannelCount.text = "${searchResults.size} $label"
    }

    fun hideLoadingOverlay() = hideLoading()

    // The members ReplayMenuClickListener and ReplayProgramsLoader use
    fun scrollToFocusedProgram(position: Int) = FocusScrollRunnable(this, position, 1).run()

    fun playProgramSilently(program: ReplayProgram) = playProgram(program, false)

    fun getDayFormat() = dayFormat

    fun getProgramAdapter() = programAdapter

    /**
     * Lets a helper replace the programme adapter; loadPrograms then notifies the replacement
     * instead of creating a new one.
     */
    fun setProgramAdapter(adapter: GenericRecyclerAdapter?) { programAdapter = adapter }

    fun clearActiveDay() { activeDay = null }

    fun applyCategoryFilter(archiveIds: Set<String>?) = applyArchiveFilter(archiveIds)

    // A programme picked from the fullscreen programme strip
    fun playProgram(program: ReplayProgram) = playProgram(program, true)

    // ── Helpers ───────────────────────────────────────────────────────────────

    companion object {
        const val INITIAL_STATE = 0

        @JvmStatic @JvmName("normalizeName")
        fun normalizeChannelName(name: String) = name.normalizeChannelName()

    // Strips a short tag prefix such as "[UK] |" and collapses separators and spaces
    fun String.normalizeChannelName(): String {
        // Any leading word of one to five letters, optionally in brackets, followed by | or : is
        // removed. "[UK] | news one | hd" becomes "news one | hd", then "news one hd", then "News
        // one hd", and "Drama: Two" becomes "Two".
        var cleaned = Regex("^[\\[\\(]?[a-zA-Z]{1,5}[\\]\\)]?\\s*[|:]\\s*", RegexOption.IGNORE_CASE).replace(trim(), "")
        cleaned = Regex("\\s*[|]\\s*").replace(cleaned, " ")
        cleaned = Regex("\\s+").replace(cleaned, " ").trim()
        if (cleaned.isNotEmpty()) {
            cleaned = cleaned.replaceFirstChar { if (it.isLowerCase()) it.uppercaseChar() else it }
        }
        return cleaned
    }
    }

    /**
     * Minutes are not split into hours: 3,725,000 ms is 3725 s and shows as "62:05".
     */
    fun Long.formatDuration(): String {
        val totalSeconds = this / 1000
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }

    fun extractBaseUrl(url: String): String? {
        return try {
            val parsed = URL(url.trim())
            val port = if (parsed.port > 0) ":${parsed.port}" else ""
            "${parsed.protocol}://${parsed.host}$port"
        } catch (e: Exception) {
            null
        }
    }

} // end of ReplayActivity
