/*
 * Lists the stored playlists, imports new ones and hands off to MainActivity. onCreate binds the
 * views, sizes the grid and starts PlaylistQrLoader on the IO dispatcher. Both onCreate and
 * onResume reload the list through playlistLoadCoroutine, and onResume also runs
 * PlaylistPlaylists.fetchPlaylists for registered devices. parsePlaylist turns raw fields into an
 * XTREAM or M3U Playlist by looking for credentials in the URL. An import shows a progress dialog
 * built in code; its views, importJob, importing, progressValue and retryCount are shared with the
 * helper classes through the public members near the end, and cancelImport tears that state down.
 */
package com.teltevo.player

import data.PlaylistManager

import app.ui.BaseActivity
import app.ui.FocusHandler
import app.ui.FocusHighlightListener
import app.ui.KeyClickListener
import app.ui.PlaylistAdapter
import app.ui.PlaylistImporter
import app.ui.playlistLoadCoroutine
import app.ui.PlaylistManagerClickListener
import app.ui.PlaylistQrLoader
import app.ui.PlaylistPlaylists
import app.ui.PlayerPrefs
import app.ui.PlaylistType
import app.ui.Playlist
import app.ui.ProgressAnimator
import app.ui.PlaylistSelectCoroutine
import app.ui.checkChannelAvailability

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.teltevo.player.network.ApiService

import java.net.URI
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PlaylistManagerActivity : BaseActivity() {

    /**
     * Assigned in onCreate; reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var btnAddPlaylist: MaterialButton
    private var emptyStateLayout: LinearLayout? = null
    private var emptyStateIcon: ImageView? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    var statusText: TextView? = null

    var playlistAdapter: PlaylistAdapter? = null
    lateinit var playlistLoader: PlaylistManager

    private lateinit var playlistImporter: PlaylistImporter
    /**
     * Public JVM fields so Java helpers can reach the dialog views directly; showProgressDialog
     * fills them and cancelImport dismisses and clears the dialog.
     */
    @JvmField var progressDialog: AlertDialog? = null
    @JvmField var progressMessageText: TextView? = null
    @JvmField var progressBar: ProgressBar? = null
    @JvmField var progressPercentText: TextView? = null
    /**
     * Coroutine running the progress animation, kept so that a new dialog or cancelImport can
     * cancel the previous run.
     */
    private var importJob: Job? = null
    /**
     * Progress state that showProgressDialog resets each time it opens a new dialog.
     */
    var importing = false
    var progressValue = 0
    var retryCount = 9
    /**
     * Insertion-ordered set, so a URL added twice is kept once and iteration follows the order of
     * first insertion.
     */
    val pendingUrls = LinkedHashSet<String>()

    fun parsePlaylist(
        id: String,
        name: String,
        type: String,
        url: String,
        serverUrl: String,
        username: String,
        password: String
    ): Playlist? {
        if (type == "xtream" && !username.isBlank() && !password.isBlank()) {
            val server = if (serverUrl.isBlank()) url else serverUrl
            return Playlist(id, name, PlaylistType.XTREAM, server, username, password)
        }
        if (url.isBlank()) {
            return null
        }
        var credentials: Triple<String, String, String>? = null
        try {
            val uri = URI(url)
            // A URL without a scheme falls back to http; a URL without a host skips both checks
            // and ends up as M3U.
            val scheme = uri.scheme ?: "http"
            val host = uri.host
            if (host != null) {
                val baseUrl = scheme + "://" + host + (if (uri.port > 0) ":" + uri.port else "")
                // Credentials given as username/password query parameters
                val rawQuery = uri.rawQuery ?: ""
                if (!rawQuery.isBlank()) {
                    // Values stay URL-encoded because rawQuery is used. Each part splits on its
                    // first = only, a key without = maps to an empty string, and a repeated key
                    // keeps its last value.
                    val params = rawQuery.split("&").associate { part ->
                        val pair = part.split("=", limit = 2)
                        (pair.getOrNull(0) ?: "") to (pair.getOrNull(1) ?: "")
                    }
                    val queryUser = params["username"]
                    val queryPass = params["password"]
                    val path = uri.path ?: ""
                    if (queryUser != null && !queryUser.isBlank() && queryPass != null && !queryPass.isBlank() &&
                        (path.contains("get.php") || path.contains("player_api") || path.contains("xmltv") || path.contains("m3u"))
                    ) {
                        credentials = Triple(baseUrl, queryUser, queryPass)
                    }
                }
                // Otherwise credentials given as the first two path segments
                if (credentials == null) {
                    // Outer slashes are trimmed and empty segments dropped, so the path //u//p/
                    // gives the segments [u, p].
                    val segments = (uri.path ?: "").trim('/').split("/").filter { !it.isBlank() }
                    if (segments.size >= 2) {
                        val pathUser = segments[0]
                        val pathPass = segments[1]
                        // Both segments need 3 to 40 characters, no dot and only the listed
                        // characters. So /live/list.m3u fails on the dot and stays M3U, while
                        // /user1/pass1/123.ts gives (base, user1, pass1).
                        if (pathUser.length in 3..40 && pathPass.length in 3..40 &&
                            !pathUser.contains(".") && !pathPass.contains(".") &&
                            Pattern.compile("[a-zA-Z0-9_@.-]+").matcher(pathUser).matches() &&
                            Pattern.compile("[a-zA-Z0-9_@#!.-]+").matcher(pathPass).matches()
                        ) {
                            credentials = Triple(baseUrl, pathUser, pathPass)
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
        // Copied to a val so the smart cast to non-null works in the branch. A malformed url,
        // whose URI constructor threw above, also arrives here with null and becomes M3U.
        val found = credentials
        return if (found != null) {
            Playlist(id, name, PlaylistType.XTREAM, found.first, found.second, found.third)
        } else {
            Playlist(id, name, PlaylistType.M3U, url)
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing MainActivity, and SINGLE_TOP delivers the
     * intent to that instance instead of creating another; then this screen finishes.
     */
    fun openMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setBackgroundDrawable(ColorDrawable(0xFF050F1A.toInt()))
        setContentView(R.layout.activity_playlist_manager)

        // Must be assigned before any helper reaches it through playlistManager, since the
        // lateinit throws otherwise.
        playlistLoader = PlaylistManager(this)

        recyclerView = findViewById(R.id.recyclerView)
        btnAddPlaylist = findViewById(R.id.btnAddPlaylist)
        emptyStateLayout = findViewById(R.id.emptyStateLayout)
        emptyStateIcon = findViewById(R.id.emptyStateIcon)
        titleText = findViewById(R.id.titleText)
        subtitleText = findViewById(R.id.subtitleText)

        val backBtn = findViewById<ImageView>(R.id.btnBack)
        // The safe calls let a layout without a back button skip these listeners.
        backBtn?.setOnClickListener(PlaylistManagerClickListener(this, 0))
        backBtn?.setOnFocusChangeListener(FocusHighlightListener(4))
        statusText = findViewById(R.id.statusText)

        btnAddPlaylist.isFocusable = true
        btnAddPlaylist.setOnFocusChangeListener(FocusHandler(4, this))
        btnAddPlaylist.setOnKeyListener(KeyClickListener(3, this))
        btnAddPlaylist.setOnClickListener(PlaylistManagerClickListener(this, 1))

        // Must come after recyclerView is bound above, because it installs the layout manager on
        // it.
        updateGridColumns()

        // Runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) { PlaylistQrLoader(this@PlaylistManagerActivity).run() }

        loadPlaylists()
    }

    /**
     * Called only for configuration changes the activity handles without being recreated; the
     * column count is then recomputed.
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        updateGridColumns()
    }

    /**
     * Truncates toward zero: 10dp at density 2.625 gives 26.25 and returns 26.
     */
    fun dpToPx(dp: Float): Int {
        val density = resources.displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * Back finishes this screen directly and consumes the event; all other keys get the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * May be called off the main thread, so the dialog is dismissed through runOnUiThread after
     * the flag is cleared and the animation job is cancelled.
     */
    fun cancelImport() {
        importing = false
        importJob?.cancel()
        importJob = null
        runOnUiThread { progressDialog?.dismiss(); progressDialog = null }
    }

    /**
     * Runs on lifecycleScope's main dispatcher. Because onResume calls it too, the list reloads
     * each time the activity returns to the foreground.
     */
    fun loadPlaylists() {
        lifecycleScope.launch { playlistLoadCoroutine() }
    }

    fun updateGridColumns() {
        // Android TV / box detection → 3 columns
        val isTV = packageManager.hasSystemFeature("android.software.leanback")
        // Uses three columns on leanback devices or on screens whose smallest width is at least
        // 600dp, and two otherwise: a 411dp phone gets 2 and an 800dp tablet gets 3. Each call
        // installs a new GridLayoutManager.
        val useThree = isTV || resources.configuration.smallestScreenWidthDp >= 600

        val columns = if (useThree) 3 else 2
        recyclerView.layoutManager = GridLayoutManager(this, columns)
    }

    /**
     * Opens a dialog with a horizontal bar from 0 to 100, a percent label and a message, then
     * restarts the progress animation. If a dialog is already showing, only a non-blank message is
     * applied and the running progress is left alone.
     */
    fun showProgressDialog(title: String?, message: String) {
        if (progressDialog?.isShowing == true) {
            if (!message.isBlank()) {
                runOnUiThread { progressMessage?.text = message }
            }
            return
        }

        val density = resources.displayMetrics.density
        // Local dp converter that truncates the same way dpToPx does.
        fun dp(v: Float) = (v * density).toInt()

        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            setPadding(dp(24f), dp(24f), dp(24f), dp(24f))
            minimumWidth = dp(260f)
        }

        val titleView = TextView(this).apply {
            text = title
            textSize = 17f
            setTextColor(Color.WHITE)
            setTypeface(null, Typeface.BOLD)
            gravity = android.view.Gravity.CENTER
            setPadding(0, 0, 0, dp(16f))
        }

        val progressRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
        }

        val progressBarView = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            progress = 0
            isIndeterminate = false
            // Zero width with weight 1 lets the bar take all the row width left after the percent
            // label.
            layoutParams = LinearLayout.LayoutParams(0, dp(8f), 1f)
        }

        val percentView = TextView(this).apply {
            text = "0%"
            textSize = 13f
            setTextColor(Color.parseColor("#00D9FF"))
            setTypeface(null, Typeface.BOLD)
            setPadding(dp(8f), 0, 0, 0)
            minWidth = dp(40f)
        }

        // Stored so that other code can drive the bar and label while the dialog is open; the
        // property setters write through to the JvmField fields.
        progressBar = progressBarView
        progressPercent = percentView

        progressRow.addView(progressBarView)
        progressRow.addView(percentView)

        val messageView = TextView(this).apply {
            // A blank message falls back to the loading string.
            text = if (message.isBlank()) getString(R.string.loading) else message
            textSize = 13f
            setTextColor(Color.parseColor("#AAAAAA"))
            gravity = android.view.Gravity.CENTER
            setPadding(0, dp(10f), 0, 0)
        }

        progressMessage = messageView

        layout.addView(titleView)
        layout.addView(progressRow)
        layout.addView(messageView)

        // Not cancelable, so back presses and outside taps leave it open until cancelImport
        // dismisses it.
        progressDialog = AlertDialog.Builder(this)
            .setView(layout)
            .setCancelable(false)
            .create()

        // ARGB color with alpha E6, which is 230 of 255, about 90% opaque.
        progressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#E6050F1A")))
        progressDialog?.show()

        // Any earlier animation job is cancelled while importing is false; the counters are then
        // reset and importing is set to true for the new run.
        importing = false
        importJob?.cancel()
        importJob = null
        progressValue = 0
        retryCount = 9
        importing = true
        progressBar?.progress = 0
        progressPercent?.text = "0%"

        // ProgressAnimator is invoked with the launched coroutine's scope, and the job is kept in
        // importJob so cancelImport can stop it.
        importJob = lifecycleScope.launch { ProgressAnimator(this@PlaylistManagerActivity)(this) }
    }

    override fun onResume() {
        super.onResume()
        loadPlaylists()

        // Background sync only for registered devices
        val api = ApiService(this)
        // Unregistered devices get only the local reload above.
        if (!api.isRegistered()) return
        lifecycleScope.launch(Dispatchers.IO) { PlaylistPlaylists(api, this@PlaylistManagerActivity).fetchPlaylists() }
    }

    // ── Members the playlist helpers use ─────────────────────────────────────
    val playlistManager: PlaylistManager get() = playlistLoader
    /**
     * Non-null views of nullable fields: adapter and layoutEmpty throw NullPointerException if
     * read before they are set.
     */
    val adapter: PlaylistAdapter get() = playlistAdapter!!
    /**
     * Created on first access and reused after that.
     */
    val pinManager: PlayerPrefs by lazy { PlayerPrefs(this) }
    val layoutEmpty: LinearLayout get() = emptyStateLayout!!
    /**
     * Alias of progressMessageText, so Kotlin and Java callers see the same view; progressPercent
     * works the same way.
     */
    var progressMessage: TextView?
        get() = progressMessageText
        set(value) { progressMessageText = value }
    var progressPercent: TextView?
        get() = progressPercentText
        set(value) { progressPercentText = value }
    /**
     * These look up the view with findViewById on every access rather than caching it.
     */
    val tvMacAddress: TextView get() = findViewById(R.id.tvMacAddress)
    val tvDeviceKey: TextView get() = findViewById(R.id.tvDeviceKey)
    val ivQrCode: ImageView get() = findViewById(R.id.ivQrCode)

    fun createPlaylist(id: String, name: String, type: String, url: String, serverUrl: String, username: String, password: String): Playlist? =
        parsePlaylist(id, name, type, url, serverUrl, username, password)

    fun dismissProgressDialog() = cancelImport()

    fun refreshPlaylists() = loadPlaylists()

    /** Makes the playlist the active one, in the store and on the cards. */
    fun refreshPlaylist(playlist: Playlist) {
        playlistManager.setActivePlaylist(playlist.id)
        runOnUiThread {
            // Every item whose id equals the chosen one becomes active and all others inactive,
            // then the whole list is rebound.
            playlistAdapter?.let { a -> a.items.forEach { it.isActive = it.id == playlist.id }; a.notifyDataSetChanged() }
        }
    }

    /** True when the playlist's content is already stored, so it can be used without loading. */
    suspend fun checkPlaylistActive(playlist: Playlist): Boolean = checkChannelAvailability(this, playlist)

    fun selectPlaylist(playlist: Playlist) = PlaylistSelectCoroutine(this, playlist).run()

    fun startPlayback() = openMain()

    companion object {
        /** Read by the Java helpers' leftover `int zero = PlaylistManagerActivity.ZERO`. */
        const val ZERO = 0
        const val ZERO_INIT = 0

        // JvmStatic lets Java call PlaylistManagerActivity.openMainActivity(activity) without the
        // Companion qualifier.
        @JvmStatic
        fun openMainActivity(activity: PlaylistManagerActivity) = activity.openMain()
    }
}
