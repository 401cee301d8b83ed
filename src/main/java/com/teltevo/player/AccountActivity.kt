/*
 * Shows the account screen for the app's subscription and the chosen playlist, lists the stored
 * playlists, and shows that playlist's recently watched channels, movies and series. Each pass of
 * loadAccountInfo fills the header and injects a subscription card into the scroll layout. It then
 * picks the active playlist, or the first one, and shows its server details. Passes start from
 * onCreate, onResume, a playlist switch, or the sync and alias methods. Account rows come from
 * XtreamApi.loadAccountInfo when the playlist has a username and password, and otherwise from
 * bindPlaylist using the playlist's own fields. Every row is an included layout whose value sits
 * in tv_guide_time and is written through setRowValue.
 */
package com.teltevo.player

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import app.ui.RecentChannels
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.teltevo.player.network.ApiService
import data.PlaylistManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.BaseActivity
import app.ui.CacheManager
import ui.CacheRowBannerStyle
import app.ui.CategoryLoadAction
import app.ui.Channel
import app.ui.LibraryCacheTimeLoader
import app.ui.liveChannelLoader
import app.ui.Playlist
import app.ui.PlaylistType
import app.ui.RecentChannelAction
import app.ui.AccountActionListener
import app.ui.ViewStateStore
import app.ui.XtreamApi
import util.CountFormatter
import com.teltevo.player.AddPlaylistActivity as PlaylistActivity

/**
 * The lateinit views are bound in onCreate; reading one before that throws
 * UninitializedPropertyAccessException.
 */
class AccountActivity : BaseActivity() {

    /**
     * Set by loadAccountInfo once a playlist is chosen; renderPlaylistList and
     * renderRecentlyWatched read it, so it must be set before they run. It keeps its previous
     * value when no playlist is found.
     */
    var currentPlaylist: Playlist? = null

    private lateinit var btnBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvPlaylistName: TextView
    private lateinit var tvUsername: TextView
    private lateinit var tvPlaylistTypeBadge: TextView
    private lateinit var tvAccountStatus: TextView
    lateinit var tvDaysRemaining: TextView
    lateinit var rowExpiry: View
    lateinit var rowMaxConn: View
    lateinit var rowActiveConn: View
    lateinit var rowAccountType: View
    lateinit var rowCreated: View
    private lateinit var tvServerHost: TextView
    private lateinit var tvProtocol: TextView
    private lateinit var tvTimezone: TextView
    lateinit var tvOutputFormats: TextView
    private lateinit var tvMacLabel: TextView
    private lateinit var tvMacAddress: TextView
    private lateinit var tvAppVersion: TextView
    private lateinit var tvPlaylistCount: TextView
    private lateinit var llPlaylistList: LinearLayout
    private lateinit var tvAddNewPlaylist: TextView
    private lateinit var tvClearAllWatched: TextView
    private lateinit var llRecentlyWatched: LinearLayout
    private lateinit var tvNoRecentlyWatched: TextView
    private lateinit var tvSectionOne: TextView
    private lateinit var tvSectionTwo: TextView
    private lateinit var tvSectionThree: TextView
    private lateinit var tvSectionFour: TextView
    private lateinit var tvSectionFive: TextView
    private lateinit var progressBar: ProgressBar
    lateinit var playlistManager: PlaylistManager
    /**
     * Nullable, unlike the other views, and every use goes through ?. so the screen still works
     * when the layout lacks these ids.
     */
    private var tvSubStatus: TextView? = null
    private var tvExpiresText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)

        // Created before any load, since loadAccountInfo and onResume's reload both use it.
        playlistManager = PlaylistManager(this)

        val grid:GridLayout                        = findViewById(R.id.grid_container)
        btnBack = findViewById(R.id.btn_back)
        progressBar = findViewById(R.id.progress_bar)
        tvTitle = findViewById(R.id.tv_title)
        tvPlaylistName = findViewById(R.id.tv_playlist_name)
        tvUsername = findViewById(R.id.tv_username)
        tvPlaylistTypeBadge = findViewById(R.id.tv_playlist_type_badge)
        tvAccountStatus = findViewById(R.id.tv_account_status)
        tvDaysRemaining = findViewById(R.id.tv_days_remaining)
        tvServerHost = findViewById(R.id.tv_server_host)
        tvProtocol = findViewById(R.id.tv_protocol)
        tvTimezone = findViewById(R.id.tv_timezone)
        tvOutputFormats = findViewById(R.id.tv_output_formats)
        tvSectionOne = findViewById(R.id.tv_section_one)
        tvSectionTwo = findViewById(R.id.tv_section_two)
        tvSectionThree = findViewById(R.id.tv_section_three)
        tvSectionFour = findViewById(R.id.tv_section_four)
        tvSectionFive = findViewById(R.id.tv_section_five)
        tvMacLabel = findViewById(R.id.tv_mac_label)
        tvMacAddress = findViewById(R.id.tv_mac_address)
        tvAppVersion = findViewById(R.id.tv_app_version)
        rowExpiry = findViewById(R.id.row_expiry)
        rowMaxConn = findViewById(R.id.row_max_connections)
        rowActiveConn = findViewById(R.id.row_active_connections)
        rowAccountType = findViewById(R.id.row_account_type)
        rowCreated = findViewById(R.id.row_created_at)
        llPlaylistList = findViewById(R.id.playlist_section_profile)
        tvPlaylistCount = findViewById(R.id.account_email)
        tvAddNewPlaylist = findViewById(R.id.btn_add_new_playlist)
        llRecentlyWatched = findViewById(R.id.ll_recently_watched)
        tvClearAllWatched = findViewById(R.id.btn_clear_all_watched)
        tvNoRecentlyWatched = findViewById(R.id.tv_no_recently_watched)
        // The try/catch turns any exception from the lookup into null; findViewById itself returns
        // null for an id that is not in the layout.
        tvSubStatus = try { findViewById(R.id.tv_sub_status) } catch (e: Exception) { null }
        tvExpiresText = try { findViewById(R.id.tv_expires_text) } catch (e: Exception) { null }

        // Each row is a shared row layout; this sets its icon and label once, while the values
        // change on every load through setRowValue.
        setRowIconAndLabel(rowExpiry, R.drawable.icon, getString(R.string.expiry_date))
        setRowIconAndLabel(rowMaxConn, R.drawable.logo_xtream, getString(R.string.max_connections_label))
        setRowIconAndLabel(rowActiveConn, R.drawable.ic_active_connections, getString(R.string.active_connections_label))
        setRowIconAndLabel(rowAccountType, R.drawable.baseline_2, getString(R.string.account_type_label))
        setRowIconAndLabel(rowCreated, R.drawable.baseline_0, getString(R.string.created_at_label))

        btnBack.setOnClickListener { finish() }
        tvAddNewPlaylist.setOnClickListener {
            startActivity(Intent(this, PlaylistActivity::class.java))
        }
        tvClearAllWatched.setOnClickListener { clearAllRecentHistory() }
        // onResume follows onCreate on first start and launches the same load, so loadAccountInfo
        // runs more than once. The tagged-card removal and the removeAllViews calls in the list
        // renderers let repeated runs replace their views rather than add to them.
        lifecycleScope.launch { loadAccountInfo() }
    }

    override fun onResume() {
        super.onResume()
        // The store is reloaded before the load so it reads the playlists as they are now, e.g.
        // after returning from the add-playlist screen opened by tvAddNewPlaylist.
        playlistManager.reload()
        lifecycleScope.launch { loadAccountInfo() }
    }

    /**
     * Runs in lifecycleScope's main-thread dispatcher and writes views directly, so callers must
     * launch it there. Only the cache-time lookup and the live channel load are moved off the main
     * thread.
     */
    private suspend fun loadAccountInfo() {
        val context = this@AccountActivity
        val deviceId = getMacAddress(this@AccountActivity)
        tvMacLabel.text = getString(R.string.mac_label)
        tvMacAddress.text = deviceId

        // A null versionName or a lookup exception gives "1.0". The shown text is the versionCode
        // string, formatted with an empty argument, followed by that name.
        val versionCode = getString(R.string.versionCode, "")
        val version = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: "1.0"
        } catch (e: Exception) { "1.0" }
        tvAppVersion.text = "$versionCode$version"

        val svc = ApiService(context)
        val sub = svc.getStoredSub()
        val mac = svc.mac
        val shortKey = svc.shortKey
        // Replaces the value from getMacAddress with the ApiService's mac; any exception from the
        // write is ignored.
        try { tvMacAddress.text = mac } catch (_: Exception) {}

        // "suspended" counts as expired for both the label and the colours below.
        val isExpired = sub.status == "expired" || sub.status == "suspended"
        // Example: status "active" with isTrial true gives the trial label, while any other
        // status, e.g. "pending", is shown as received.
        val statusLabel = when {
            isExpired -> "⛔ Expired"
            sub.status == "active" && sub.isTrial -> "🔔 Trial Active"
            sub.status == "active" -> "✅ Active"
            else -> sub.status
        }
        // Keeps the first ten characters, which is the yyyy-MM-dd part when expiresAt is a
        // "yyyy-MM-dd ..." timestamp; a blank value gives a dash.
        val expiryDate = if (sub.expiresAt.isNotBlank()) sub.expiresAt.take(10) else "—"
        val daysLabel = "${sub.daysLeft} days left"
        // Amber applies to any non-expired status with seven or fewer days left, e.g. active with
        // daysLeft 5; daysLeft 8 stays green.
        val statusColor = when {
            isExpired -> "#EF4444"
            sub.daysLeft <= 7 -> "#F59E0B"
            else -> "#22C55E"
        }

        // Both writes are skipped when the layout lacks these views; the same label and colour
        // also go on the injected card.
        tvSubStatus?.apply { text = statusLabel; setTextColor(Color.parseColor(statusColor)) }
        tvExpiresText?.text = getString(R.string.account_expires, expiryDate)

        // ── Inject app subscription info card ────────────────────
        try {
            // Expects the content view's first child to be a NestedScrollView wrapping a
            // LinearLayout; if either cast fails, the card is skipped without an error.
            val rootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? NestedScrollView
            val rootLayout = rootView?.getChildAt(0) as? LinearLayout
            if (rootLayout != null) {
                // Remove any old injected card first
                val oldCard = rootLayout.findViewWithTag<View>("app_sub_card")
                // Finding the card by its tag and removing it first keeps a single card however
                // many loads have run.
                if (oldCard != null) (oldCard.parent as? ViewGroup)?.removeView(oldCard)

                val card = LinearLayout(this@AccountActivity)
                card.tag = "app_sub_card"
                card.orientation = LinearLayout.VERTICAL
                card.setBackgroundColor(Color.parseColor("#12131C"))
                card.setPadding(dpToPx(16), dpToPx(14), dpToPx(16), dpToPx(14))
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                val lp = LinearLayout.LayoutParams(-1, -2)
                lp.setMargins(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(0))
                card.layoutParams = lp

                // Card title
                val cardTitle = TextView(this@AccountActivity)
                cardTitle.text = getString(R.string.subscription_info_card_title)
                cardTitle.textSize = 10f
                cardTitle.setTextColor(Color.parseColor("#5A5F72"))
                cardTitle.setTypeface(null, android.graphics.Typeface.BOLD)
                cardTitle.letterSpacing = 0.1f
                cardTitle.setPadding(0, 0, 0, dpToPx(10))
                card.addView(cardTitle)

                // Rows
                card.addView(createInfoRow("Status", statusLabel, statusColor))
                card.addView(createInfoRow("Expires", expiryDate, "#E2E4EA"))
                // Remaining shows daysLabel, e.g. "5 days left", in the status colour, so it turns
                // amber or red along with Status.
                card.addView(createInfoRow("Remaining", daysLabel, statusColor))
                card.addView(createInfoRow("MAC Address", mac, "#E2E4EA"))
                card.addView(createInfoRow("Device Key", shortKey, "#E2E4EA"))

                // Insert as the second child (or first if the layout is empty)
                rootLayout.addView(card, minOf(1, rootLayout.childCount))
            }
        } catch (e: Exception) {
            // Any failure while building the card is logged and the rest of the load continues.
            android.util.Log.w("AccountActivity", "injectAppStatusCard failed: ${e.message}")
        }
        // ─────────────────────────────────────────────────────────

        val playlist = try {
            // Prefers the playlist flagged active, then the first stored one when none is flagged;
            // an exception from the store counts as no playlist.
            playlistManager.getPlaylists().firstOrNull { it.isActive }
                ?: playlistManager.getPlaylists().firstOrNull()
        } catch (e: Exception) { null }

        // With no playlist, the header shows placeholders and the list is emptied. The load then
        // stops before the account rows and the recently watched panel.
        if (playlist == null) {
            tvPlaylistName.text = getString(R.string.no_playlist_configured)
            tvUsername.text = getString(R.string.dash_value)
            tvPlaylistTypeBadge.visibility = View.GONE
            tvAccountStatus.text = "—"
            tvDaysRemaining.text = "—"
            renderPlaylistList(emptyList())
            return
        }

        currentPlaylist = playlist

        tvPlaylistName.text = playlist.name.ifBlank { getString(R.string.playlist) }

        // A blank or null username falls back to the M3U account-type text for M3U playlists, and
        // to a dash otherwise.
        val safeUser = playlist.username?.takeIf { it.isNotBlank() }
            ?: if (playlist.type == PlaylistType.M3U) getString(R.string.account_type_m3u)
            else "—"
        tvUsername.text = safeUser

        val cleanUrl = playlist.url.trim()
        tvServerHost.text = cleanUrl.ifBlank { "—" }
        val isHttps = cleanUrl.startsWith("https", ignoreCase = true)
        tvProtocol.text = if (isHttps) getString(R.string.protocol_https) else "HTTP"
        tvProtocol.setTextColor(Color.parseColor(if (isHttps) "#4FC3F7" else "#FFA726"))
        tvProtocol.setBackgroundResource(
            if (isHttps) R.drawable.bg_protocol_https else R.drawable.bg_protocol_http
        )
        tvTimezone.text = java.util.TimeZone.getDefault().id
        tvOutputFormats.text = getString(R.string.output_formats_value)

        // Reads the cache times on the IO dispatcher and switches to Main to touch views; a zero
        // or negative time or duration leaves that row as it is.
        lifecycleScope.launch(Dispatchers.IO) {
            val loader = LibraryCacheTimeLoader.getInstance(this@AccountActivity)
            val (timeMs, durMs) = loader.getCachedInfo(playlist)
            withContext(Dispatchers.Main) {
                if (timeMs > 0) {
                    // rowCreated and rowMaxConn are handed to CacheRowBannerStyle with the
                    // last-updated date and the cache duration; the account code's setRowValue
                    // calls also write to these two rows.
                    rowCreated.let { row ->
                        CacheRowBannerStyle(row, getString(R.string.row_last_updated), loader.formatDate(timeMs))
                    }
                }
                if (durMs > 0) {
                    rowMaxConn.let { row ->
                        CacheRowBannerStyle(row, getString(R.string.row_cache_duration), loader.formatDuration(durMs))
                    }
                }
            }
        }

        // Both lists are rebuilt after currentPlaylist is set, so the active check and the history
        // follow the chosen playlist.
        renderPlaylistList(playlistManager.getPlaylists())
        renderRecentlyWatched()

        val user = playlist.username
        val pass = playlist.password
        // When both credentials are non-blank, the remote account lookup runs; a playlist missing
        // either, such as an M3U one, gets the local bindPlaylist values instead.
        if (!user.isNullOrBlank() && !pass.isNullOrBlank()) {
            fetchAndDisplayAccountInfo(playlist)
        } else {
            bindPlaylist(playlist)
        }
    }

    /**
     * Returns without showing anything if the username or password is null. The XtreamApi callback
     * is moved onto lifecycleScope's Main dispatcher before touching views, so nothing runs once
     * that scope is cancelled with the activity.
     */
    private fun fetchAndDisplayAccountInfo(playlist: Playlist) {
        val user = playlist.username ?: return
        val pass = playlist.password ?: return
        val serverUrl = playlist.url
        XtreamApi.scope.launch {
            XtreamApi.loadAccountInfo(
                baseUrl = serverUrl,
                username = user,
                password = pass
            ) { info ->
                lifecycleScope.launch(Dispatchers.Main) {
                    // A null result falls back to the playlist's own fields.
                    if (info == null) {
                        bindPlaylist(playlist)
                        return@launch
                    }

                    updateAccountStatus(info.status)

                    // Blank, "N/A" and "null" expiry strings mean no expiry: the row shows the
                    // unlimited text and the days field shows a grey dash. Any other value goes
                    // through formatDate and daysUntil, so an unparseable one appears as raw text
                    // and as expired (-999).
                    rowExpiry.let { row ->
                        if (info.expiresAt.isBlank() || info.expiresAt == "N/A" || info.expiresAt == "null") {
                            row.setRowValue(getString(R.string.details_field_unlimited))
                            tvDaysRemaining.text = getString(R.string.dash_value)
                            tvDaysRemaining.setTextColor(Color.parseColor("#607D8B"))
                        } else {
                            row.setRowValue(formatDate(info.expiresAt))
                            val days = daysUntil(info.expiresAt)
                            updateDaysRemaining(days)
                        }
                    }

                    // Zero or a negative value shows a dash.
                    rowMaxConn.setRowValue(
                        if (info.maxConnections > 0) "${info.maxConnections}" else getString(R.string.dash_value)
                    )

                    // activeConnections is shown as given, with no placeholder handling.
                    rowActiveConn.setRowValue(info.activeConnections)

                    rowAccountType.setRowValue(getString(R.string.account_type_xtream))

                    // Same placeholder rule as the expiry: blank, "N/A" or "null" gives a dash.
                    rowCreated.setRowValue(
                        if (info.createdAt.isBlank() || info.createdAt == "N/A" || info.createdAt == "null") getString(R.string.dash_value)
                        else formatDate(info.createdAt)
                    )
                }
            }
        }
    }

    /** Recently Watched panel — channels, movies and series of the current playlist */
    private suspend fun renderRecentlyWatched() {
        // Without a current playlist, the panel shows its empty message and hides Clear all.
        val playlistId = currentPlaylist?.id

        if (playlistId == null) {
            tvNoRecentlyWatched.visibility = View.VISIBLE
            tvClearAllWatched.visibility = View.GONE
            return
        }

        // Caps each section at 20 channels, 10 movies and 10 series, taken from the front of each
        // stored list.
        val channels = RecentChannels.load(this@AccountActivity, playlistId).take(20)
        val vsStore = ViewStateStore(this@AccountActivity)
        val movies = vsStore.getHistory(playlistId, "movie").take(10)
        val series = vsStore.getHistory(playlistId, "series").take(10)

        // Build map of channelId → channel object for name lookup
        val chanMap = if (channels.isEmpty()) emptyMap<String, Channel>() else try {
            // Uses Channel objects already in CacheManager.episodes for this playlist, and
            // otherwise loads live channels on the IO dispatcher. Any exception leaves the map
            // empty, so the rows show raw ids.
            val cached = CacheManager.episodes[playlistId]?.filterIsInstance<Channel>()
            (cached ?: withContext(Dispatchers.IO) {
                liveChannelLoader(this@AccountActivity, playlistId)
            }).associateBy { it.id }
        } catch (e: Exception) { emptyMap<String, Channel>() }

        // Cleared only after the channel lookup, which may suspend, so the old rows stay visible
        // while it runs and each render replaces rather than appends.
        llRecentlyWatched.removeAllViews()

        val hasAny = channels.isNotEmpty() || movies.isNotEmpty() || series.isNotEmpty()
        if (!hasAny) {
            tvNoRecentlyWatched.visibility = View.VISIBLE
            tvClearAllWatched.visibility = View.GONE
            return
        }

        tvNoRecentlyWatched.visibility = View.GONE
        tvClearAllWatched.visibility = View.VISIBLE

        if (channels.isNotEmpty()) {
            // Each section is a header with the item count followed by one row per item, e.g.
            // "CHANNELS (3)" and three rows.
            llRecentlyWatched.addView(createSectionHeader(this@AccountActivity, "CHANNELS (${channels.size})"))

            channels.forEach { id ->
                val ch = chanMap[id]
                val displayName = ch?.name ?: id  // fallback to id if no object
                // Channel rows pass RecentChannelAction as the row's delete callback. Movie and
                // series rows pass CategoryLoadAction with 0 for movies and 1 for series, and use
                // the raw id as the label.
                addRecentlyWatchedRow(this@AccountActivity, R.drawable.ic_channel, "#EF5350", displayName,
                    RecentChannelAction(this@AccountActivity, playlistId, id, 0))
            }
        }

        if (movies.isNotEmpty()) {
            llRecentlyWatched.addView(createSectionHeader(this@AccountActivity, "MOVIES (${movies.size})"))
            movies.forEach { id ->
                addRecentlyWatchedRow(this@AccountActivity, R.drawable.baseline_6, "#42A5F5", id,
                    CategoryLoadAction(vsStore, playlistId, id, 0))
            }
        }

        if (series.isNotEmpty()) {
            llRecentlyWatched.addView(createSectionHeader(this@AccountActivity, "SERIES (${series.size})"))
            series.forEach { id ->
                addRecentlyWatchedRow(this@AccountActivity, R.drawable.icon_check, "#AB47BC", id,
                    CategoryLoadAction(vsStore, playlistId, id, 1))
            }
        }
    }

    /**
     * Uses ?. so a row without item_logo or tv_guide_day is left as it is instead of throwing.
     */
    private fun setRowIconAndLabel(row: View, iconRes: Int, label: String) {
        row.findViewById<ImageView>(R.id.item_logo)?.setImageResource(iconRes)
        row.findViewById<TextView>(R.id.tv_guide_day)?.text = label
    }

    /**
     * The fallback used when there are no credentials or the remote lookup returns null. The
     * status is always shown as active, and the active-connection and creation rows show dashes.
     */
    private fun bindPlaylist(playlist: Playlist) {
        updateAccountStatus("active")
        val rawExpiry = playlist.expiryDate
        // Same placeholder rule as the remote path, except that a missing expiry shows the
        // checking-status text instead of the unlimited text.
        if (!rawExpiry.isNullOrBlank() && rawExpiry != "N/A" && rawExpiry != "null") {
            rowExpiry.setRowValue(formatDate(rawExpiry))
            updateDaysRemaining(daysUntil(rawExpiry))
        } else {
            // No usable expiry on the playlist — show placeholder row
            rowExpiry.setRowValue(getString(R.string.checking_status))
            tvDaysRemaining.text = "—"
            tvDaysRemaining.setTextColor(Color.parseColor("#607D8B"))
        }
        val maxConn = playlist.maxConnections
        // Zero or a negative value shows a dash.
        rowMaxConn.setRowValue(if (maxConn > 0) "$maxConn" else "—")
        rowActiveConn.setRowValue("—")
        rowAccountType.setRowValue(
            if (playlist.type == PlaylistType.M3U) getString(R.string.account_type_m3u)
            else getString(R.string.account_type_xtream)
        )
        rowCreated.setRowValue("—")
    }

    private fun updateAccountStatus(status: String) {
        // Lowercases with the default locale before matching, so "Active" and "ACTIVE" both match;
        // "1" and "0" also map to active and expired. Any other value keeps its text with the
        // first letter capitalised, e.g. "trial" becomes "Trial", shown in grey.
        val m = when (status.lowercase(Locale.getDefault())) {
            "active", "1" -> Triple(getString(R.string.account_status_active), "#1DB954", R.drawable.bg_status_active)
            "expired", "0" -> Triple(getString(R.string.account_status_expired), "#E50914", R.drawable.bg_status_expired)
            "banned", "disabled" -> Triple(getString(R.string.details_field_banned), "#FFA726", R.drawable.bg_status_banned)
            else -> Triple(status.replaceFirstChar { it.uppercase() }, "#B0B0B0", R.drawable.bg_status_neutral)
        }
        tvAccountStatus.text = m.first
        tvAccountStatus.setTextColor(Color.parseColor(m.second))
        tvAccountStatus.setBackgroundResource(m.third)
    }

    private fun updateDaysRemaining(days: Int) {
        // Bands: 45 gives the remaining text in green, 15 the remaining text in amber, and 3 the
        // days-left text in orange. 0 gives expires-today, and any negative value, including
        // daysUntil's -999 for an unparseable date, gives expired in red.
        val (text, color) = when {
            days > 30 -> getString(R.string.account_days_remaining, days) to "#1DB954"
            days in 8..30 -> getString(R.string.account_days_remaining, days) to "#FFA726"
            days in 1..7 -> getString(R.string.account_days_left, days) to "#FF6B35"
            days == 0 -> getString(R.string.account_expires_today) to "#FFA726"
            else -> getString(R.string.account_expired) to "#E50914"
        }
        tvDaysRemaining.text = text
        tvDaysRemaining.setTextColor(Color.parseColor(color))
    }

    private fun renderPlaylistList(playlists: List<Playlist>) {
        // Rebuilt from scratch on each call; the count label shows the list size in parentheses,
        // e.g. "(3)", and "(0)" for an empty list.
        llPlaylistList.removeAllViews()
        tvPlaylistCount.text = "(${playlists.size})"
        playlists.forEach { p ->
            // Active if flagged as active or currently shown
            val isActive = p.isActive || (p.id == currentPlaylist?.id)
            val ctx = this@AccountActivity
            val row = LayoutInflater.from(ctx).inflate(R.layout.item_playlist_row, llPlaylistList, false)
            row.findViewById<TextView>(R.id.tv_playlist_row_name)?.text = p.name
            row.findViewById<TextView>(R.id.tv_playlist_type)?.text = if (p.type == PlaylistType.XTREAM) "Xtream" else "M3U"
            // Positive channel counts are formatted by CountFormatter; zero or a negative count
            // leaves the field empty.
            row.findViewById<TextView>(R.id.tv_playlist_count)?.text = p.channelCount.takeIf { it > 0 }?.let { CountFormatter.formatCount(it) } ?: ""
            // INVISIBLE keeps the check's space, so names line up across rows.
            row.findViewById<View>(R.id.iv_active_check)?.visibility = if (isActive) View.VISIBLE else View.INVISIBLE
            row.setBackgroundColor(if (isActive) Color.parseColor("#1A2A3A") else Color.TRANSPARENT)
            // Tapping an already active row does nothing. Tapping another marks it active in the
            // store and reruns the whole load, which rebuilds this list with the new choice.
            row.setOnClickListener {
                if (!isActive) {
                    playlistManager.setActiveById(p.id)
                    Toast.makeText(ctx, getString(R.string.toast_switching_playlist, p.name), Toast.LENGTH_SHORT).show()
                    lifecycleScope.launch { loadAccountInfo() }
                }
            }
            llPlaylistList.addView(row)
        }
    }

    /**
     * Truncates toward zero: 14 dp at density 1.5 gives 21 px, and 1 dp at density 0.75 gives 0
     * px.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    /**
     * Same arithmetic as dpToPx; the companion helpers call this one.
     */
    private fun scaleDp(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    companion object {

        // Appends one history row and a one-pixel divider straight to the activity's
        // llRecentlyWatched, so rows appear in call order under the section header. The ✕ runs
        // onDelete and ignores its result, and the row's vertical padding of 8 is in raw pixels,
        // not scaled.
        private fun addRecentlyWatchedRow(
            activity: AccountActivity,
            iconRes: Int, color: String, label: String,
            onDelete: () -> Any?
        ) {
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, 8, 0, 8)
                layoutParams = LinearLayout.LayoutParams(-1, -2)
            }

            val dot = ImageView(activity).apply {
                layoutParams = LinearLayout.LayoutParams(
                    activity.scaleDp(20), activity.scaleDp(20)
                ).apply { marginEnd = activity.scaleDp(10) }
                setImageResource(iconRes)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setColorFilter(Color.parseColor(color))
            }

            val tvName = TextView(activity).apply {
                // Zero width with weight 1 lets the name fill whatever the icon and ✕ leave,
                // ellipsized to one line.
                layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
                text = label
                textSize = 12f
                setTextColor(Color.parseColor("#CCCCCC"))
                maxLines = 1
                ellipsize = android.text.TextUtils.TruncateAt.END
            }

            val delBtn = TextView(activity).apply {
                text = "✕"
                textSize = 12f
                setPadding(
                    activity.scaleDp(12), activity.scaleDp(4),
                    activity.scaleDp(4), activity.scaleDp(4)
                )
                setTextColor(Color.parseColor("#607D8B"))
                isClickable = true
                isFocusable = true
                // resources here is the TextView's own, resolved against the activity's theme.
                background = resources.getDrawable(android.R.drawable.list_selector_background, activity.theme)
                setOnClickListener { onDelete() }   // per-row delete callback
            }

            row.addView(dot); row.addView(tvName); row.addView(delBtn)
            activity.llRecentlyWatched.addView(row)

            val divider = View(activity).apply {
                layoutParams = LinearLayout.LayoutParams(-1, 1)
                // ARGB with alpha 0x1A, which gives a faint white line.
                setBackgroundColor(Color.parseColor("#1AFFFFFF"))
            }
            activity.llRecentlyWatched.addView(divider)
        }

        // The caller supplies the text, e.g. "MOVIES (4)"; the padding is scaled, while the text
        // size is in sp.
        private fun createSectionHeader(activity: AccountActivity, text: String): TextView =
            TextView(activity).apply {
                this.text = text
                textSize = 10f
                setTextColor(Color.parseColor("#607D8B"))
                setPadding(0, activity.scaleDp(8), 0, activity.scaleDp(4))
                letterSpacing = 0.1f
            }

        /** Days from now until the given expiry (unix seconds or "yyyy-MM-dd HH:mm:ss"); -999 if unparseable */
        private fun daysUntil(value: String): Int {
            // Numbers above 1,000,000,000 are treated as unix seconds; anything else, including
            // smaller numbers, goes to the date pattern. Integer division truncates toward zero:
            // 36 hours ahead gives 1, and 12 hours past gives 0, which updateDaysRemaining shows
            // as expiring today.
            val seconds = value.trim().toLongOrNull()
            val millis = if (seconds != null && seconds > 1000000000L) {
                seconds * 1000L
            } else {
                try {
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(value.trim())?.time
                } catch (e: Exception) { null }
            }
            return if (millis != null) ((millis - System.currentTimeMillis()) / 86400000L).toInt() else -999
        }

        /** Formats an expiry (unix seconds or "yyyy-MM-dd HH:mm:ss") as "dd MMM yyyy"; returns the input if unparseable */
        fun formatDate(value: String): String {
            // Same seconds test as daysUntil; such a value is multiplied by 1000 and shown as "dd
            // MMM yyyy" in the default locale and time zone.
            val seconds = value.trim().toLongOrNull()
            if (seconds != null && seconds > 1000000000L) {
                return SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(seconds * 1000L))
            }
            // Starts as the input, so a value the pattern cannot parse, e.g. "unlimited", comes
            // back unchanged.
            var result = value
            try {
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(value.trim())
                if (date != null) {
                    result = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date)
                }
            } catch (e: Exception) {}
            return result
        }


        /** Always 0; AccountInfoUpdater's callback (ActivityResultCallback kind 0) reads it. */
        const val ZERO = 0

        // The account-info callback's names (AccountInfoUpdater) for the row and expiry helpers.
        fun setRowValue(row: View, value: String) {
            // Writes the row's value slot and ignores a row without tv_guide_time; this is the
            // same write as the private extension setRowValue below.
            row.findViewById<TextView>(R.id.tv_guide_time)?.text = value
        }

        // Public name for daysUntil, with the same -999 result for unparseable input.
        fun daysLeft(value: String): Int = daysUntil(value)
    } // end companion

    // The account-info callback's names (AccountInfoUpdater) for the screen's views and updates.
    val topProgressBar: ProgressBar get() = progressBar
    /**
     * Looked up on each access rather than cached in a field.
     */
    val tvRefreshBanner: TextView get() = findViewById(R.id.tv_refresh_banner)
    fun setStatus(status: String) = updateAccountStatus(status)
    fun setDaysRemaining(days: Int) = updateDaysRemaining(days)
    /**
     * Same fallback as a null account result.
     */
    fun onAccountError(playlist: Playlist) = bindPlaylist(playlist)

    /** The account screen's sync (ButtonClickListener kind 0, AccountSyncTask): loads everything again. */
    suspend fun performSync() {
        // Reloads first so the load below sees playlists that were changed elsewhere.
        playlistManager.reload()
        loadAccountInfo()
    }

    /**
     * Inside the class, row.setRowValue(v) resolves to this member extension; the companion's
     * public two-argument setRowValue does the same write.
     */
    private fun android.view.View.setRowValue(value: String) {
        findViewById<TextView>(R.id.tv_guide_time)?.text = value
    }

    /**
     * Label and value split the width 40/60 by weight from a zero base width. The value uses a
     * monospace font and the caller's colour, e.g. the status colour for Status and Remaining.
     */
    private fun createInfoRow(label: String, value: String, valueColor: String): LinearLayout {
        return LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, dpToPx(5), 0, dpToPx(5))
            layoutParams = LinearLayout.LayoutParams(-1, -2)
            addView(TextView(this@AccountActivity).apply {
                text = label
                textSize = 12f
                setTextColor(Color.parseColor("#6B7280"))
                layoutParams = LinearLayout.LayoutParams(0, -2, 0.4f)
            })
            addView(TextView(this@AccountActivity).apply {
                text = value
                textSize = 12f
                setTextColor(Color.parseColor(valueColor))
                setTypeface(android.graphics.Typeface.MONOSPACE)
                layoutParams = LinearLayout.LayoutParams(0, -2, 0.6f)
            })
        }
    }

    /** "Clear all" of the recently watched panel: the current playlist's channels, movies and series. */
    private fun clearAllRecentHistory() = AccountActionListener(this, 2).onClick(tvClearAllWatched)

    // The names the account helpers (AccountLoader, AccountRefresher, AccountActionListener and the
    // continuation classes) use for this screen's load and sync. After AccountActionListener clears
    // the history, what follows now is the panel's redraw.
    suspend fun loadAccount() = loadAccountInfo()
    suspend fun loadAccountData() = loadAccountInfo()
    suspend fun applyDeviceState() = loadAccountInfo()
    /**
     * refreshAccount and syncData go through performSync and reload the store first; loadAccount,
     * loadAccountData and applyDeviceState load without a reload.
     */
    suspend fun refreshAccount() = performSync()
    suspend fun syncData() = performSync()
    /**
     * Leaves the account rows and the playlist list untouched.
     */
    suspend fun logout() = renderRecentlyWatched()
}
