/*
 * Runs the add-playlist screen, where the user fills in either an M3U form or an Xtream form, and
 * the radio group decides which card is visible. onCreate binds the form views and empties them.
 * It also builds a full-screen progress overlay in code and attaches it to the window's root view.
 * authenticate picks up the optional shared credential, shows the overlay and hands the login to
 * XtreamApi.loginAsync, with callback objects that carry the activity forward. The overlay state
 * authInProgress and authJob is shared by showOverlay, hideOverlay and onDestroy. The companion
 * object turns server URLs into a base, username and password triple.
 */
package com.teltevo.player

import data.PlaylistManager

import app.ui.ActivityCallback
import app.ui.AddPlaylistClickListener
import app.ui.BaseActivity
import app.ui.FocusHandler
import app.ui.FocusHighlightListener
import app.ui.KeyClickListener
import app.ui.runOverlayDotsAnimation
import app.ui.Playlist
import app.ui.PlaylistImportCallback
import app.ui.PlaylistType
import app.ui.UrlPrefixWatcher
import app.ui.XtreamApi

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.net.URI
import java.util.regex.Pattern

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Form and progress-overlay state live as public fields because the listener and callback classes
 * constructed with this activity read them.
 */
class AddPlaylistActivity : BaseActivity() {

    // ── Views ─────────────────────────────────────────────────────────────────
    lateinit var radioGroup:            RadioGroup
    lateinit var radioM3U:              RadioButton
    lateinit var radioXtream:           RadioButton
    lateinit var cardM3U:               MaterialCardView
    lateinit var tilM3uName:            TextInputLayout
    lateinit var etM3uName:             TextInputEditText
    lateinit var tilM3uUrl:             TextInputLayout
    lateinit var etM3uUrl:              TextInputEditText
    lateinit var cardXtream:            MaterialCardView
    lateinit var tilXtreamName:         TextInputLayout
    lateinit var etXtreamName:          TextInputEditText
    lateinit var tilXtreamServer:       TextInputLayout
    lateinit var etXtreamServer:        TextInputEditText
    lateinit var tilXtreamUsername:     TextInputLayout
    lateinit var etXtreamUsername:      TextInputEditText
    lateinit var tilXtreamPassword:     TextInputLayout
    lateinit var etXtreamPassword:      TextInputEditText
             /**
              * These three are nullable because their lookups run inside try blocks in onCreate
              * and fall back to null.
              */
             var infoText:              TextView?   = null
    lateinit var btnAddPlaylist:        MaterialButton
    lateinit var btnCancel:             MaterialButton
             var etM3uCredential:       TextInputEditText?   = null
             var etXtreamCredential:    TextInputEditText?   = null
    lateinit var overlay:               FrameLayout
    lateinit var overlayStep:           TextView
    lateinit var overlayPct:            TextView
    lateinit var overlayBar:            ProgressBar
    lateinit var overlayDot1:           View
    lateinit var overlayDot2:           View
    lateinit var overlayDot3:           View
    /**
     * Holds the coroutine launched by showOverlay for the dots animation, so it can be cancelled
     * on hide or destroy.
     */
    var authJob: Job? = null
    var startTime: Long = 0L

    // ── Step / progress overlay ───────────────────────────────────────────────
    var authInProgress = false

    /**
     * Can be called repeatedly to move through steps: showOverlay("Saving", 40) sets the label
     * "40%" and the bar to 40 of 100. Both buttons are disabled, and a new animation job starts
     * only if none has run since the last hideOverlay.
     */
    fun showOverlay(step: String, pct: Int) {
        overlayStep.text  = step
        overlayPct.text   = "$pct%"
        overlayBar.progress = pct
        overlay.visibility  = View.VISIBLE
        btnAddPlaylist.isEnabled = false
        btnCancel.isEnabled = false
        if (!authInProgress) {
            authInProgress = false
            authJob?.cancel()
            authJob = null
            authInProgress = true
            authJob = lifecycleScope.launch { runOverlayDotsAnimation(this@AddPlaylistActivity) }
        }
    }

    /**
     * Fades out over 250 ms and resets alpha to 1 in the end action, so the next showOverlay
     * appears fully opaque. The buttons are re-enabled at once, before the fade finishes.
     */
    fun hideOverlay() {
        authInProgress = false
        authJob?.cancel()
        authJob = null
        overlay.animate().alpha(0f).setDuration(250).withEndAction { overlay.visibility = View.GONE; overlay.alpha = 1f }.start()
        btnAddPlaylist.isEnabled = true
        btnCancel.isEnabled      = true
    }

    lateinit var playlistManager: PlaylistManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_playlist)

        // Created first because clearPendingFlags and the callbacks reach the stored playlists
        // through this field.
        playlistManager = PlaylistManager(this)

        // Form views
        radioGroup         = findViewById(R.id.radioGroup)
        radioM3U           = findViewById(R.id.radio_m3u)
        radioXtream        = findViewById(R.id.radio_xtream)
        cardM3U            = findViewById(R.id.card_m3u)
        tilM3uName         = findViewById(R.id.til_m3u_name)
        etM3uName          = findViewById(R.id.edit_m3u_name)
        tilM3uUrl          = findViewById(R.id.til_m3u_url)
        etM3uUrl           = findViewById(R.id.edit_m3u_url)
        cardXtream         = findViewById(R.id.card_xtream)
        tilXtreamName      = findViewById(R.id.til_xtream_name)
        etXtreamName       = findViewById(R.id.edit_xtream_name)
        tilXtreamServer    = findViewById(R.id.til_xtream_server)
        etXtreamServer     = findViewById(R.id.edit_xtream_server)
        tilXtreamUsername  = findViewById(R.id.til_xtream_username)
        etXtreamUsername   = findViewById(R.id.edit_xtream_username)
        tilXtreamPassword  = findViewById(R.id.til_xtream_password)
        etXtreamPassword   = findViewById(R.id.edit_xtream_password)
        btnAddPlaylist     = findViewById(R.id.btnAddPlaylist)
        btnCancel          = findViewById(R.id.btn_cancel)
        // The caption and the two credential fields are optional; when a lookup throws, the field
        // stays null and every later use goes through ?. calls.
        infoText           = try { findViewById<TextView>(R.id.text_caption)} catch (_: Exception) { null }
        etM3uCredential    = try { findViewById<TextInputEditText>(R.id.edit_m3u_credential)    } catch (_: Exception) { null }
        etXtreamCredential = try { findViewById<TextInputEditText>(R.id.edit_xtream_credential) } catch (_: Exception) { null }

        // Clears every field so the form always opens empty, whatever state the views may have
        // restored.
        etM3uName?.text?.clear(); etM3uUrl?.text?.clear(); etM3uCredential?.text?.clear()
        etXtreamName?.text?.clear(); etXtreamServer?.text?.clear()
        etXtreamUsername?.text?.clear(); etXtreamPassword?.text?.clear()
        etXtreamCredential?.text?.clear()

        // The M3U card is the default view before the radio listener is attached.
        showM3uCard()

        // ── Build step overlay ────────────────────────────────────────────────
        val decorView = window.decorView.rootView as? ViewGroup
            ?: findViewById<ViewGroup>(android.R.id.content)

        // In the layout params, -1 is MATCH_PARENT. The high elevation keeps the overlay above the
        // form, and making it clickable and focusable stops touches and D-pad focus from reaching
        // the views underneath.
        overlay = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            setBackgroundColor(-0x10000000)
            elevation = 999f
            visibility = View.GONE
            isClickable = true; isFocusable = true
        }

        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity     = Gravity.CENTER_HORIZONTAL
            setPadding(dpToPx(32), dpToPx(40), dpToPx(32), dpToPx(40))
            setBackgroundColor(-0xF2F2E6)
            // A fixed 340 dp wide card with wrapped height, centred in the overlay.
            layoutParams = FrameLayout.LayoutParams(
                dpToPx(340), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            )
        }

        val spinner = ProgressBar(this).apply {
            isIndeterminate    = true
            indeterminateTintList = ColorStateList.valueOf(-0x447904)
            layoutParams = LinearLayout.LayoutParams(dpToPx(56), dpToPx(56)).also {
                it.bottomMargin = dpToPx(20)
            }
        }

        val tvTitle = TextView(this).apply {
            text = getString(R.string.connecting); setTextColor(-0x1)
            textSize = 18f; setTypeface(null, android.graphics.Typeface.BOLD); gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(-1, -2).also { it.bottomMargin = dpToPx(10) }
        }

        overlayStep = TextView(this).apply {
            text = getString(R.string.savingChannels)
            setTextColor(0x88FFFFFF.toInt()); textSize = 12f; gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(-1, -2).also { it.bottomMargin = dpToPx(4) }
        }

        overlayPct = TextView(this).apply {
            text = "0%"
            setTextColor(-0x447904); textSize = 11f; gravity = Gravity.END
            layoutParams = LinearLayout.LayoutParams(-1, -2).also { it.bottomMargin = dpToPx(4) }
        }

        // Uses the horizontal style with max 100, so the pct passed to showOverlay maps straight
        // onto the bar.
        overlayBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100; progress = 0; isIndeterminate = false
            progressTintList           = ColorStateList.valueOf(-0x447904)
            progressBackgroundTintList = ColorStateList.valueOf(0x33BB86FC)
            layoutParams = LinearLayout.LayoutParams(-1, dpToPx(6)).also { it.bottomMargin = dpToPx(28) }
        }

        val dotsRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(-2, -2)
        }

        // Only the first dot starts out active; the others start dimmed by createDot.
        overlayDot1 = createDot(true)
        overlayDot2 = createDot(false)
        overlayDot3 = createDot(false)

        dotsRow.addView(overlayDot1)
        dotsRow.addView(overlayDot2)
        dotsRow.addView(overlayDot3)

        card.addView(spinner); card.addView(tvTitle); card.addView(overlayStep)
        card.addView(overlayPct); card.addView(overlayBar); card.addView(dotsRow)
        overlay.addView(card)
        // The overlay is attached last, after all its children exist, and stays GONE until
        // showOverlay runs.
        decorView.addView(overlay)

        // ── Listeners ────────────────────────────────────────────────────────
        radioGroup.setOnCheckedChangeListener(CheckedChangeListener(this))

        // A single watcher instance is shared by the M3U URL field and the Xtream server field.
        with(UrlPrefixWatcher(this, 0)) {
            etM3uUrl.addTextChangedListener(this)
            etXtreamServer.addTextChangedListener(this)
        }

        // Reuses FocusHandler with mode 1 and this activity for the URL field; the radio buttons
        // below use mode 0 with the button itself.
        etM3uUrl.onFocusChangeListener = FocusHandler(1, this)

        btnAddPlaylist.setOnClickListener(AddPlaylistClickListener(this, 0))
        btnCancel.setOnClickListener(AddPlaylistClickListener(this, 1))

        for (rb in listOf(radioM3U, radioXtream)) {
            rb.isFocusable = true
            rb.onFocusChangeListener = FocusHandler(0, rb)
        }

        // Turning off focus in touch mode means a tap clicks a button straight away, while D-pad
        // users still get focus highlighting and key clicks.
        for (btn in listOf(btnAddPlaylist, btnCancel)) {
            btn.isFocusable = true; btn.isFocusableInTouchMode = false
            btn.onFocusChangeListener = FocusHighlightListener(0)
            btn.setOnKeyListener(KeyClickListener(0, btn))
        }

        // Text fields stay focusable in touch mode so a tap puts the cursor in them.
        for (et in listOf(etM3uName, etM3uUrl, etXtreamName, etXtreamServer, etXtreamUsername, etXtreamPassword)) {
            et.isFocusable = true; et.isFocusableInTouchMode = true
        }
    }

    /**
     * Cancels the animation job and clears the flag so no overlay work outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        authInProgress = false
        authJob?.cancel()
        authJob = null
    }

    /**
     * Back is consumed in both cases: it is ignored while the overlay is visible, and otherwise it
     * closes the screen with finish().
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (overlay.visibility == View.VISIBLE) return true   // swallow during auth
            else { finish(); return true }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Truncates the result; at a density of 1.5, 10 dp becomes 15 px and 11 dp becomes 16 px (16.5
     * truncated).
     */
    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

    // One progress dot of the overlay; the active one is fully opaque.
    fun createDot(active: Boolean): View = View(this).apply {
        setBackgroundColor(if (active) -0x447904 else 0x33BB86FC)
        alpha = if (active) 1f else 0.2f
        layoutParams = LinearLayout.LayoutParams(dpToPx(10), dpToPx(10)).also { it.marginEnd = dpToPx(8) }
    }

    // Mapped name for the key; otherwise the key itself unless it is blank or purely numeric.
    fun resolveName(key: String, names: Map<String, String>): String {
        // A mapped value that is blank falls through to the key checks. With an empty map,
        // "Sports" returns "Sports", while "12" or "" returns the uncategorized string.
        val mapped = names[key]
        if (mapped != null && !mapped.isBlank()) return mapped
        if (!key.isBlank() && !key.all { it.isDigit() }) return key
        return getString(R.string.uncategorized)
    }

    // ── showM3uCard ───────────────────────────────────────────────────────────

    fun showM3uCard() {
        // Same visibility change as the M3U branch of CheckedChangeListener, used for the initial
        // state.
        cardM3U.visibility = View.VISIBLE; cardXtream.visibility = View.GONE
    }

    // ── clearPendingFlags ─────────────────────────────────────────────────────

    fun clearPendingFlags() {
        // Writes back only the playlists whose isActive flag actually changes, so inactive ones
        // cause no update call.
        for (p in playlistManager.playlists) {
            if (p.isActive) { p.isActive = false; playlistManager.update(p) }
        }
    }

    /**
     * Reads the group's current checked id rather than the checkedId parameter; an id matching
     * neither button leaves both cards as they are.
     */
    private inner class CheckedChangeListener(private val mainActivity: AddPlaylistActivity) :
            RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            // Only the M3U and Xtream ids change the cards.
            val activity = mainActivity; val c = group.checkedRadioButtonId
            if (c == R.id.radio_m3u) {
                activity.cardM3U.visibility = View.VISIBLE; activity.cardXtream.visibility = View.GONE
            } else if (c == R.id.radio_xtream) {
                activity.cardM3U.visibility = View.GONE; activity.cardXtream.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the progress overlay and logs in to the server; the import
     * continues in the success callback.
     */
    fun authenticate(
        playlist: Playlist, serverUrl: String, username: String, password: String
    ) {

        // Optional shared credential from the field of the matching playlist type
        val sharedCred: String? = if (playlist.type == PlaylistType.XTREAM) {
            etXtreamCredential?.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
        } else {
            etM3uCredential?.text?.toString()?.trim()?.takeIf { it.isNotBlank() }
        }
        // The overlay is shown before the request starts, so both buttons are disabled and Back is
        // ignored while the login runs.
        showOverlay("Authenticating…", 0)

        // The login is asynchronous; no playlist is saved here.
        XtreamApi.loginAsync(
            serverUrl = serverUrl,
            username = username,
            password = password,
            callback = ActivityCallback(this, 0),
            onSuccess = PlaylistImportCallback(this, playlist, serverUrl, username, password, sharedCred),
        )
    }

    companion object {

        /** Read by the Java step classes' leftover `int zero = AddPlaylistActivity.ZERO`. */
        const val ZERO = 0
        /** Read by app.ui.CheckedChangeListener's leftover `val zeroInit = AddPlaylistActivity.ZERO_INIT`. */
        const val ZERO_INIT = 0

        /**
         * A thin alias kept so callers can use the shorter name.
         */
        fun parseServerUrl(url: String): Triple<String, String, String>? = parseServerUrlForStalker(url)

        /**
         * A static entry point that forwards to the instance's resolveName, because that method
         * needs the activity's string resources.
         */
        fun resolveDisplayName(activity: AddPlaylistActivity, key: String, names: Map<String, String>): String =
            activity.resolveName(key, names)

        fun toHttpScheme(url: String): String =
            if (url.startsWith("https://")) "http://" + url.removePrefix("https://") else url

        /**
         * Extracts base URL, username and password either from the query of a
         * get.php / player_api / xmltv URL or from the first two path segments.
         */
        fun parseServerUrlForStalker(url: String): Triple<String, String, String>? {
            try {
                // A malformed URL makes the URI constructor throw, which the catch turns into a
                // null result.
                val uri = URI(url)
                // With no scheme, "h.tv/a/b" parses as a bare path with no host, so the method
                // returns null.
                val scheme = uri.scheme ?: "http"
                val host = uri.host ?: return null
                val port = uri.port
                val base = scheme + "://" + host + (if (port > 0) ":" + uri.port else "")
                val rawQuery = uri.rawQuery ?: ""
                if (!rawQuery.isBlank()) {
                    // Values come from the raw query and are not percent-decoded. If a key
                    // repeats, associate keeps its last value.
                    val params = rawQuery.split("&").associate { part ->
                        val kv = part.split("=", limit = 2)
                        (kv.getOrNull(0) ?: "") to (kv.getOrNull(1) ?: "")
                    }
                    val username = params["username"]
                    val password = params["password"]
                    val path = uri.path ?: ""
                    if (!username.isNullOrBlank() && !password.isNullOrBlank() &&
                        (path.contains("get.php") || path.contains("player_api") || path.contains("xmltv"))) {
                        return Triple(base, username, password)
                    }
                }
                val segments = uri.path.trim('/').split("/").filter { !it.isBlank() }
                if (segments.size >= 2) {
                    val user = segments[0]
                    val pass = segments[1]
                    // Both segments must be 3 to 32 characters long and contain no dot. The
                    // password may also contain # and !, which the username may not, so "ab/cd"
                    // fails on length and "user/x.y" fails on the dot.
                    if (user.length in 3..32 && pass.length in 3..32 &&
                        !user.contains(".") && !pass.contains(".") &&
                        Pattern.compile("[a-zA-Z0-9_@]+").matcher(user).matches() &&
                        Pattern.compile("[a-zA-Z0-9_@#!]+").matcher(pass).matches()) {
                        return Triple(base, user, pass)
                    }
                }
            } catch (e: Exception) {
            }
            // Null when neither the query form nor the path form matched, or when parsing threw.
            return null
        }
    }
}
