/*
 * Drives the app's main dashboard: it binds the menu cards and the playlist status views, animates
 * them in, keeps a one-second clock in the title, and restores the sleep timer and keep-screen-on
 * setting on each resume. onCreate sets everything up and sets uiInitialized only when all steps
 * succeed; onResume, onNewIntent and back presses do nothing until then. updatePlaylistInfo turns
 * the active playlist from PlaylistManager into a name, an expiry line and a status badge.
 * checkPlaylistStatus and DataRepository.prefetch decide whether a content screen may open, trying
 * a two-second load when the playlist's saved counts are all zero. The clock and timer jobs run in
 * lifecycleScope and are cancelled on pause and destroy.
 */
package com.teltevo.player

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.ui.ActivationDialog
import app.ui.BaseActivity
import app.ui.CardAnimator
import app.ui.DialogClickListener2
import app.ui.FocusOnShowListener
import app.ui.InitAction
import app.ui.MainMenuAction
import app.ui.MainMenuClickListener
import app.ui.PlaylistType
import app.SleepTimer
import app.ui.mainLoadTask
import com.teltevo.player.db.migration.DatabaseMigration
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import data.PlaylistManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * MainActivity — dashboard with the menu cards and the active playlist's status.
 */
class MainActivity : BaseActivity() {

    /**
     * Tag for every log call here; the TAG getter at the end returns this same value.
     */
    val logTag = "MainActivity"

    /**
     * Shows the current time as HH:mm, rewritten every second by clockUpdater.
     */
    lateinit var tvTitle: TextView
    
    // Menu cards
    lateinit var cardLiveTV: MaterialCardView
    lateinit var cardMovies: MaterialCardView
    lateinit var cardSeries: MaterialCardView
    lateinit var cardAccount: MaterialCardView
    lateinit var cardServer: MaterialCardView
    lateinit var cardSettings: MaterialCardView
    lateinit var cardReload: MaterialCardView
    lateinit var cardExit: MaterialCardView
    lateinit var cardMultiScreen: MaterialCardView
    lateinit var cardReplay: MaterialCardView

    
    /**
     * Bound in bindViews and written only by updatePlaylistInfo.
     */
    lateinit var tvPlaylistName: TextView
    lateinit var tvExpiration: TextView
    lateinit var tvPlaylistStatus: TextView
    /**
     * Bound to the same id as tvExpiration, so showing or hiding this changes the expiry text
     * itself.
     */
    lateinit var expirationContainer: TextView

    /**
     * Created in onCreate before any view setup, and reloaded on every resume and new intent
     * before the status is redrawn.
     */
    lateinit var playlistManager: PlaylistManager
    /**
     * At most one clock loop runs, because every launch cancels the previous job first and pause
     * and destroy cancel it.
     */
    var clockUpdater: Job? = null
    /**
     * Sleep timer countdown; started in onResume only when SleepTimer holds an end time, and
     * cancelled on pause and destroy.
     */
    var timerJob: Job? = null

    /**
     * Becomes true only after every setup step in onCreate succeeds, so later callbacks never
     * touch unbound lateinit views.
     */
    var uiInitialized = false

    companion object {
        const val NO_FLAG = 0

        /** The dashboard's playlist check, for the card jobs that take the activity. */
        @JvmStatic
        suspend fun checkPlaylistStatus(activity: MainActivity): Boolean = activity.checkPlaylistStatus()
    }

    /** Whether the database holds any channels, movies or series of [playlist]. */
    suspend fun checkHasChannels(playlist: app.ui.Playlist): Boolean = app.ui.HasChannelsCheck(this, playlist).check()

    /**
     * Steps run in order: layout, manager, database migration, view binding, clicks, status,
     * clock, animation. The activation dialog comes last, outside the try, so it shows even when
     * setup failed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        try {
            // A failure here is only logged; bindViews then fails, the outer catch shows the
            // startup error and uiInitialized stays false.
            setContentView(R.layout.activity_main)
        } catch (e: Exception) {
            Log.e(logTag, "setContentView failed — possible adaptive icon issue on Samsung", e)
        }

        playlistManager = PlaylistManager(this)
        // The one-time move of the old file cache into the database, started with the first screen.
        lifecycleScope.launch { DatabaseMigration.runIfNeeded(this@MainActivity) }

        try {
            bindViews()
            setupCardClicks()
            updatePlaylistInfo()
            // In onCreate the job is still null, so this cancel only matters if the block runs
            // again.
            clockUpdater?.cancel()
            clockUpdater = null
            clockUpdater = lifecycleScope.launch {
                while (isActive) {
                    tvTitle.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
                    // A one-second wait means a new minute shows up within about a second.
                    delay(1000L)
                }
            }
            // Needs the cards from bindViews, so it must come after it.
            animateCardsIn()
            uiInitialized = true
        } catch (e: Exception) {
            Log.e(logTag, "onCreate init error", e)
            // A null exception message is passed on as an empty string.
            Toast.makeText(this, getString(R.string.startup_error, e.message ?: ""), Toast.LENGTH_LONG).show()
        }

        // MainMenuAction gets 0 and InitAction gets 1, passed to the dialog's show call.
        ActivationDialog(this).show(MainMenuAction(this, 0), InitAction(1))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so getIntent returns it from now on.
        setIntent(intent)
        if (!uiInitialized) return
        playlistManager.reload()
        updatePlaylistInfo()
    }

    /**
     * Restarts the work that onPause stopped and redraws the status from a freshly reloaded
     * playlist.
     */
    override fun onResume() {
        super.onResume()
        if (!uiInitialized) return

        try {
            // Makes the window's root focusable and gives it focus on each return to the screen.
            window.decorView.isFocusable = true
            window.decorView.requestFocus()

            playlistManager.reload()
            updatePlaylistInfo()

            // Restart the clock coroutine
            clockUpdater?.cancel()
            clockUpdater = null
            clockUpdater = lifecycleScope.launch {
                while (isActive) {
                    tvTitle.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
                    delay(1000L)
                }
            }

            timerJob?.cancel()
            timerJob = null
            // A value of -1 means no timer is set. The end time is absolute, so pausing does not
            // stretch it: with 90 000 ms left the job waits 90 s, clears the timer and closes
            // every activity of the task. If the time has already passed, delay returns at once.
            val timerEnd = SleepTimer.getEndTime(this)
            if (timerEnd != -1L) {
                timerJob = lifecycleScope.launch {
                    delay(timerEnd - System.currentTimeMillis())
                    SleepTimer.clear(this@MainActivity)
                    finishAffinity()
                }
            }

            // Apply the "keep screen on" setting
            if (getSharedPreferences("app_settings", MODE_PRIVATE)
                    .getBoolean("keep_screen_on_browsing", false)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } catch (e: Exception) {
            // A throwing step skips every step after it in this block.
            Log.e(logTag, "onResume error", e)
        }
    }

    /**
     * Both jobs stop while the screen is hidden; onResume starts them again from saved state.
     */
    override fun onPause() {
        super.onPause()
        clockUpdater?.cancel()
        clockUpdater = null
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * Cancelling again after onPause does no harm, since both references are null-checked.
     */
    override fun onDestroy() {
        super.onDestroy()
        clockUpdater?.cancel()
        clockUpdater = null
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * super is not called, so back never closes the screen directly; before setup finishes it does
     * nothing.
     */
    override fun onBackPressed() {
        if (uiInitialized) {
            showExitDialog()
        }
    }

    /**
     * Must run after setContentView; findViewById returns null when the layout is missing, and
     * assigning that to these non-null properties throws.
     */
    fun bindViews() {
        tvTitle = findViewById(R.id.tv_title)
        
        cardLiveTV = findViewById(R.id.cardLiveTV)
        cardMovies = findViewById(R.id.cardMovies)
        cardSeries = findViewById(R.id.cardSeries)
        cardAccount = findViewById(R.id.cardAccount)
        cardServer = findViewById(R.id.cardServer)
        cardSettings = findViewById(R.id.cardSettings)
        cardReload = findViewById(R.id.cardReload)
        cardExit = findViewById(R.id.cardExit)
        cardMultiScreen = findViewById(R.id.cardMultiScreen)
        cardReplay = findViewById(R.id.cardReplay)

        // Inner card layouts are looked up but not kept
        findViewById<LinearLayout>(2131361938)
        findViewById<LinearLayout>(2131361940)
        findViewById<LinearLayout>(2131361963)
        findViewById<LinearLayout>(2131361904)
        findViewById<LinearLayout>(2131361912)
        findViewById<LinearLayout>(2131361964)
        findViewById<LinearLayout>(2131361952)
        findViewById<LinearLayout>(2131361927)
        findViewById<LinearLayout>(2131361941)
        findViewById<LinearLayout>(2131361953)
        
        tvPlaylistName = findViewById(R.id.tv_playlist_name)
        tvExpiration = findViewById(R.id.tv_expiration)
        tvPlaylistStatus = findViewById(R.id.tv_playlist_status)
        // The same id as tvExpiration, so both properties hold one TextView.
        expirationContainer = findViewById(R.id.tv_expiration)
    }

    /**
     * Every card starts fully transparent and 50 px lower. The divider pops from 0.7 to full scale
     * over 500 ms with an overshoot, and its end action, CardAnimator, continues the reveal.
     */
    fun animateCardsIn() {
        // The first child of the content frame is the root of activity_main.
        val rootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val cardList = listOf(cardLiveTV, cardMovies, cardSeries, cardMultiScreen, cardReplay, cardAccount, cardServer, cardSettings, cardReload, cardExit)
        
        // Initial state: hidden
        cardList.forEach { 
            it.alpha = 0f
            it.translationY = 50f
        }

        // Inflate the divider and add it to the root view
        val dividerContainer = layoutInflater.inflate(R.layout.view_ios_divider, rootView, false) as ViewGroup
        rootView.addView(dividerContainer)
        
        dividerContainer.alpha = 0f
        dividerContainer.scaleX = 0.7f
        dividerContainer.scaleY = 0.7f

        // Pop in the divider; the end action continues the reveal
        dividerContainer.animate()
            .alpha(1f)
            .scaleX(1f).scaleY(1f)
            .setDuration(500)
            .setInterpolator(OvershootInterpolator())
            .withEndAction(CardAnimator(dividerContainer, rootView, this, 0))
            .start()
    }

    /**
     * Each of the ten cards passes a different number, 0 to 9, to its MainMenuClickListener.
     */
    fun setupCardClicks() {
        cardLiveTV.setOnClickListener(MainMenuClickListener(this, 4))
        cardMovies.setOnClickListener(MainMenuClickListener(this, 5))
        cardSeries.setOnClickListener(MainMenuClickListener(this, 6))
        cardAccount.setOnClickListener(MainMenuClickListener(this, 7))
        cardServer.setOnClickListener(MainMenuClickListener(this, 8))
        cardSettings.setOnClickListener(MainMenuClickListener(this, 9))
        cardReload.setOnClickListener(MainMenuClickListener(this, 0))
        cardMultiScreen.setOnClickListener(MainMenuClickListener(this, 1))
        cardReplay.setOnClickListener(MainMenuClickListener(this, 2))
        cardExit.setOnClickListener(MainMenuClickListener(this, 3))
    }

    /**
     * Returns false, with a toast, when there is no active playlist or an empty playlist cannot be
     * loaded within 2000 ms. Example: all four counts are 0 and the load finishes in 1.2 s, giving
     * true; if it takes 3 s, withTimeout throws, the catch returns false and a toast appears.
     * Toasts go to the Main dispatcher because callers may run elsewhere.
     */
    suspend fun checkPlaylistStatus(): Boolean {
        val activePlaylist = playlistManager.getActivePlaylist()
        if (activePlaylist == null) {
            withContext(Dispatchers.Main) {
                Toast.makeText(this@MainActivity, getString(R.string.no_playlist), Toast.LENGTH_SHORT).show()
            }
            return false
        }
        // All four counts at zero or below count as empty, the same test updatePlaylistInfo uses
        // for its empty badge.
        if (activePlaylist.channelCount <= 0 && activePlaylist.liveCount <= 0 && activePlaylist.moviesCount <= 0 && activePlaylist.seriesCount <= 0) {
            // Attempt load if empty, giving up after two seconds
            val isLoaded = try {
                withTimeout(2000L) {
                    // Throws when the load finds no content; that exception, like a timeout, ends
                    // up as false.
                    DataRepository.prefetch(this@MainActivity, force = true)
                    true
                }
            } catch (e: Exception) {
                false
            }
            if (!isLoaded) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@MainActivity, "وضع بلاى ليست فارغة أو لم يتم تحميلها بالكامل", Toast.LENGTH_SHORT).show()
                }
                return false
            }
            return true
        }
        return true
    }

    /**
     * When confirm_exit was saved as false the task closes at once; otherwise a dialog asks first,
     * and Cancel only dismisses it.
     */
    fun showExitDialog() {
        val prefs = getSharedPreferences("app_settings", MODE_PRIVATE)
        
        // Check if user has disabled confirmation
        if (!prefs.getBoolean("confirm_exit", true)) {
            finishAffinity()
            return
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.exit_title)
            .setMessage(R.string.exit_message)
            .setPositiveButton(R.string.action_exit, DialogClickListener2(this, 0))
            .setNegativeButton(R.string.dialog_cancel, null)
            .create()
            .also { dialog ->
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                    (resources.configuration.uiMode and
                        android.content.res.Configuration.UI_MODE_TYPE_MASK) ==
                        android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) {
                    dialog.setOnShowListener(FocusOnShowListener(dialog))
                }
            }
            .show()
    }

    /**
     * Checks run in order, and the first match sets the badge and returns. No playlist gives
     * offline, all counts zero gives empty, and a type other than XTREAM gives active. XTREAM with
     * no saved expiry also gives active; otherwise the expiry date is shown.
     */
    fun updatePlaylistInfo() {
        try {
            val activePlaylist = playlistManager.getActivePlaylist()

            if (activePlaylist == null) {
                tvPlaylistName.text = getString(R.string.no_playlist)
                expirationContainer.visibility = View.GONE
                tvPlaylistStatus.text = getString(R.string.status_offline)
                tvPlaylistStatus.setBackgroundResource(R.drawable.status_badge_offline)
                return
            }

            tvPlaylistName.text = activePlaylist.name

            if (activePlaylist.channelCount <= 0 &&
                activePlaylist.liveCount <= 0 &&
                activePlaylist.moviesCount <= 0 &&
                activePlaylist.seriesCount <= 0) {
                expirationContainer.visibility = View.GONE
                tvPlaylistStatus.text = getString(R.string.status_empty)
                tvPlaylistStatus.setBackgroundResource(R.drawable.status_badge_offline)
                return
            }

            if (activePlaylist.type != PlaylistType.XTREAM) {
                expirationContainer.visibility = View.GONE
                tvPlaylistStatus.text = getString(R.string.status_active)
                tvPlaylistStatus.setBackgroundResource(R.drawable.status_badge_online)
                return
            }

            // Expiry data is kept in a separate preferences file for each playlist id.
            val xtreamInfoPrefs = getSharedPreferences("XtreamInfo_${activePlaylist.id}", MODE_PRIVATE)
            val savedExpDate = xtreamInfoPrefs.getLong("exp_date", 0L)

            if (savedExpDate <= 0) {
                expirationContainer.visibility = View.GONE
                tvPlaylistStatus.text = getString(R.string.status_active)
                tvPlaylistStatus.setBackgroundResource(R.drawable.status_badge_online)
                return
            }

            try {
                val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
                // The saved value is in seconds, so it is turned into milliseconds here.
                val expDateMs = savedExpDate * 1000L
                val expDate = Date(expDateMs)
                val formattedDate = dateFormat.format(expDate)

                tvExpiration.text = getString(R.string.expires, formattedDate)
                expirationContainer.visibility = View.VISIBLE

                val currentTime = System.currentTimeMillis()
                // Whole days are found by Long division, which drops any remainder. Example: 7
                // days 23 hours left gives 7, which falls in 0..7; 8 days 1 hour gives 8, so the
                // badge stays active.
                val diffDays = (expDateMs - currentTime) / (1000 * 60 * 60 * 24)
                when {
                    // Checked first, so any time past the expiry shows expired, even a few hours
                    // before diffDays would turn negative.
                    currentTime > expDateMs -> {
                        tvPlaylistStatus.text = getString(R.string.status_expired)
                        tvPlaylistStatus.setBackgroundResource(R.drawable.status_badge_expired)
                    }
                    diffDays in 0..7 -> {
                        tvPlaylistStatus.text = getString(R.string.expires_in_days)
                        tvPlaylistStatus.setBackgroundResource(R.drawable.status_badge_online)
                    }
                    else -> {
                        tvPlaylistStatus.text = getString(R.string.status_active)
                        tvPlaylistStatus.setBackgroundResource(R.drawable.status_badge_online)
                    }
                }
            } catch (e: Exception) {
                // If formatting fails, the expiry line is hidden and the badge falls back to
                // active.
                Log.w(logTag, "Expiry date parsing failed", e)
                expirationContainer.visibility = View.GONE
                tvPlaylistStatus.text = getString(R.string.status_active)
                tvPlaylistStatus.setBackgroundResource(R.drawable.status_badge_online)
            }
        } catch (e: Exception) {
            // Any other failure leaves the views as they were.
            Log.e(logTag, "updatePlaylistInfo error", e)
        }
    }

    // ClockUpdater's names: the dashboard clock is shown in the title, and the log tag.
    val tvCurrentTime: TextView get() = tvTitle
    val TAG: String get() = logTag
}

/** Loads what the dashboard needs before a content screen opens. */
object DataRepository {
    /**
     * Looks in the database for the active playlist's content (the dashboard asks, with force,
     * when the playlist's saved counts are all 0); throws when there is none.
     */
    suspend fun prefetch(activity: MainActivity, force: Boolean) {
        // Throws when there is no active playlist; checkPlaylistStatus catches this and returns
        // false.
        val playlist = activity.playlistManager.getActivePlaylist() ?: throw IllegalStateException("no active playlist")
        // Whether the playlist counts as loaded depends only on what mainLoadTask returns.
        if (!mainLoadTask(activity, playlist)) throw IllegalStateException("playlist ${playlist.id} has no content")
    }
}
