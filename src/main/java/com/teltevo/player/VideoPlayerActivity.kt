/*
 * Plays one stream with ExoPlayer behind a custom control overlay. onCreate reads the intent
 * extras and binds views and listeners, then builds the player and starts the progress and tick
 * coroutines. A blank URL finishes the activity before any player exists, so later code reaches
 * the player through its nullable field. showControls, hideControls and the seekHideJob auto-hide
 * drive the overlay, and lock mode swallows keys until unlocked. Subtitles come from an embedded
 * track chosen by track overrides, or from file cues held in syncOptions, which parseSrtCues or
 * parseVttCues build from text that decodeSubtitleBytes produces. Positions are saved through
 * ViewStateStore on pause and destroy.
 */
package com.teltevo.player

import android.app.AlertDialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player.PlayerUtilsKt
import app.ui.AspectOption
import app.ui.BaseActivity
import app.ui.DelayedControlsHide
import app.ui.InteractionTouchListener
import app.ui.LockHintHiderTask
import app.ui.MappingFunction
import app.ui.PinchZoomListener
import app.ui.PlayerActionRunnable
import app.ui.PlayerControlClickListener
import app.ui.PlayerEventListener
import app.ui.PlayerGestureListener
import app.ui.PlayerProgressUpdater
import app.ui.PlayerSettingsCallback
import app.ui.PlayerTickJob
import app.ui.ScreenFocusListener
import app.ui.SeekBarListener
import app.ui.SettingsActionHandler
import app.ui.SubCue
import app.ui.SubRow
import app.ui.SubtitleEntry
import app.ui.SubtitleOverlayView
import app.ui.VideoFocusListener
import app.ui.VideoPlayerDialogClick
import app.ui.SubtitleFetcher
import app.ui.ViewStateStore
import app.ui.hideDoubleTapLabel
import app.ui.subtitleSyncCoroutine
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.ByteArrayInputStream
import java.nio.charset.Charset
import java.util.Locale
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream

/**
 * The movie player (ExoPlayer 2 in a StyledPlayerView). MovieDetailsActivity starts it with the
 * extras stream_url, title, type, item_id, start_position, playlist_id and movie_name. Its controls,
 * dialogs, gestures and subtitle overlay are run by the helpers in app.ui; this class holds the
 * state they share.
 */
class VideoPlayerActivity : BaseActivity() {

    // ==================== VIEWS ====================
    lateinit var playerView: StyledPlayerView
    /**
     * The custom control layer. It is GONE while hidden, so touches then reach playerView
     * directly.
     */
    lateinit var controlsOverlay: View
    lateinit var seekBar: SeekBar
    lateinit var tvCurrentTime: TextView
    lateinit var tvTotalTime: TextView
    lateinit var tvTitle: TextView
    lateinit var progressOverlay: View
    lateinit var tvBuffering: TextView
    lateinit var btnBack: ImageView
    lateinit var btnPlayPause: ImageView
    lateinit var btnRewind: ImageView
    lateinit var btnForward: ImageView
    lateinit var btnAudio: ImageView
    lateinit var btnSubtitles: ImageView
    lateinit var btnSpeed: ImageView
    lateinit var btnAspect: ImageView
    lateinit var btnRotate: ImageView
    lateinit var btnSleep: ImageView
    lateinit var btnVolume: ImageView
    lateinit var btnPip: ImageView
    lateinit var btnLock: ImageView
    lateinit var btnSettings: ImageView
    lateinit var btnMore: ImageView
    lateinit var btnUnlock: ImageView
    lateinit var tvLockHint: TextView
    /**
     * Shown by showDoubleTapLabel and hidden again by the hideDoubleTapLabel coroutine.
     */
    lateinit var tvDoubleTapLabel: TextView
    /**
     * Rebuilt by buildSpeedPopup with one child per SPEEDS entry, so child index equals preset
     * index.
     */
    lateinit var speedPopup: LinearLayout
    lateinit var tvGestureBright: TextView
    lateinit var gestureBrightBar: View
    lateinit var gestureBrightProgress: ProgressBar
    /**
     * adjustVolume writes these three views: the percentage text, the bar, and its progress.
     */
    lateinit var tvGestureVol: TextView
    lateinit var gestureVolBar: View
    lateinit var gestureVolProgress: ProgressBar
    /**
     * Draws the cues of a subtitle file. Embedded tracks are drawn by the player instead, and this
     * overlay stays GONE then.
     */
    lateinit var tvSubtitleOverlay: SubtitleOverlayView

    // ==================== MEDIA ====================
    @JvmField var player: ExoPlayer? = null
    /**
     * Filled from the extras in onCreate; a blank value ends the activity before a player is
     * built.
     */
    var videoUrl: String = ""
    var contentTitle: String = ""
    /**
     * Defaults to "movie" when the type extra is missing.
     */
    var contentType: String = "movie"
    var itemId: String = ""
    var playlistId: String = ""
    /**
     * Milliseconds to seek to when the player is built; 0 or less starts at the beginning.
     */
    var startPosition: Long = 0L
    /**
     * The last known position in ms. Seeks update it, as do savePosition (only for a positive
     * position) and the resume seek.
     */
    var lastPositionMs: Long = 0L
    /**
     * Created in onCreate before anything can call savePosition.
     */
    lateinit var viewStateEx: ViewStateStore

    /** The names the helpers read the media fields by. */
    val streamUrl: String get() = videoUrl
    val username: String get() = playlistId
    val mediaId: String get() = playlistId
    val streamId: String get() = contentType
    val mediaTitle: String get() = contentType
    val mediaUrl: String get() = itemId

    // ==================== STATE ====================
    /** Set once the movie entered the recently watched list (near the end or at the end). */
    var historyAdded = false
    /** The audio group that played before the last switch; an audio error goes back to it. */
    var lastAudioGroup = -1
    /**
     * While true, showControls does nothing and onKeyDown passes only Back to the default
     * handling.
     */
    var controlsLocked = false
    /**
     * Mirrors the overlay's visibility; the auto-hide is rescheduled only while it is true.
     */
    @JvmField var controlsVisible = true
    var isTvDevice = false
    /**
     * True only from API 26 when the system has the picture-in-picture feature; initPip and
     * enterPip return early otherwise.
     */
    var pipSupported = false
    var rotationLocked = false
    /** The running sleep timer's length in ms (0 = off). */
    var sleepTimerMs = 0L
    /**
     * Index into SPEEDS, starting at DEFAULT_SPEED_INDEX, the 1.0 entry.
     */
    @JvmField var speedPresetIndex = DEFAULT_SPEED_INDEX
    /**
     * Index into aspectOptions, changed only by applyAspectOption when given a valid index.
     */
    var aspectIndex = 0
    /**
     * applyAspectOption forces an entry's ratio when it is above 0. Otherwise, as with the 3D SBS
     * entry's 0, the frame takes the video's own shape.
     */
    val aspectOptions: List<AspectOption> = listOf(
        AspectOption("Fit", AspectRatioFrameLayout.RESIZE_MODE_FIT),
        AspectOption("Fill", AspectRatioFrameLayout.RESIZE_MODE_FILL),
        AspectOption("Zoom", AspectRatioFrameLayout.RESIZE_MODE_ZOOM),
        AspectOption("16:9", AspectRatioFrameLayout.RESIZE_MODE_FIT, 16f / 9f),
        AspectOption("4:3", AspectRatioFrameLayout.RESIZE_MODE_FIT, 4f / 3f),
        AspectOption("3D SBS", AspectRatioFrameLayout.RESIZE_MODE_FILL, 0f, true),
    )

    lateinit var audioManager: AudioManager
    /**
     * Read once in onCreate; adjustVolume keeps currentVolume within 0..maxVolume.
     */
    var maxVolume = 0
    /**
     * Read once in onCreate, then changed only by adjustVolume.
     */
    var currentVolume = 0
    /** The window brightness the swipe sets (0.01–1). */
    var brightness = 0.5f

    /** The subtitle choices: embedded tracks and downloadable files. */
    val subtitleOptions = ArrayList<SubtitleEntry>()
    /**
     * Set when offerExternalSubtitles adds its entry.
     */
    @JvmField var hasSubtitleOptions = false
    /**
     * Flipped by toggleSubtitles and set by selectEmbeddedSubtitle; collectSubtitleItems marks
     * rows from it.
     */
    var subtitlesEnabled = false
    /** True while the shown subtitles are an embedded track (drawn by the player, not synced). */
    var embeddedSubtitlesActive = false
    /** The cues of the loaded subtitle file, by start time; drawn by SubtitleSyncCoroutine. */
    val syncOptions = ArrayList<SubCue>()
    /**
     * The chosen subtitle shift in ms, one of SYNC_OFFSETS_MS when picked in showSyncOptions; the
     * Sync row shows it.
     */
    var syncOffsetMs = 0L

    /**
     * Both detectors are built in bindViews, around PinchZoomListener and PlayerGestureListener.
     */
    lateinit var scaleDetector: ScaleGestureDetector
    lateinit var gestureDetector: GestureDetector

    // ==================== JOBS ====================
    /** The sleep timer. */
    var controlsJob: Job? = null
    /** The controls' auto-hide. */
    @JvmField var seekHideJob: Job? = null
    /** Hides the swipe level bars. */
    var positionSaveJob: Job? = null
    /**
     * The cue-drawing coroutine. toggleSubtitles starts it only when none is active; it is
     * cancelled when subtitles go off or an embedded track is chosen.
     */
    var subtitleRefreshJob: Job? = null
    /**
     * Started in initializePlayer and cancelled in onDestroy, as is tickJob.
     */
    private var progressJob: Job? = null
    private var tickJob: Job? = null
    /**
     * Replaced on each showUnlockButton, so only the newest hide runs.
     */
    private var lockHintJob: Job? = null
    /**
     * Replaced on each showDoubleTapLabel, so only the newest hide runs.
     */
    private var doubleTapJob: Job? = null

    // ==================== LIFECYCLE ====================
    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras and system state are read before bindViews, which writes contentTitle into
        // the title view.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        videoUrl = intent.getStringExtra("stream_url") ?: ""
        // The title falls back to movie_name, then to an empty string.
        contentTitle = intent.getStringExtra("title") ?: intent.getStringExtra("movie_name") ?: ""
        contentType = intent.getStringExtra("type") ?: "movie"
        itemId = intent.getStringExtra("item_id") ?: ""
        playlistId = intent.getStringExtra("playlist_id") ?: ""
        startPosition = intent.getLongExtra("start_position", 0L)
        // Sets the activity's own title as well as the on-screen one.
        title = contentTitle
        viewStateEx = ViewStateStore(this)
        isTvDevice = isTelevision()
        pipSupported = Build.VERSION.SDK_INT >= 26 &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val windowBrightness = window.attributes.screenBrightness
        // Window brightness is -1 (no override) until the app sets one, so any value outside
        // 0.01..1 starts the swipe at 0.5.
        brightness = if (windowBrightness in 0.01f..1f) windowBrightness else 0.5f
        bindViews()
        // Views are bound before this check, so the lateinit views exist even on the early finish.
        // The player stays null then, and onPause, onDestroy and savePosition handle that.
        if (videoUrl.isBlank()) {
            android.widget.Toast.makeText(this, getString(R.string.no_player), android.widget.Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Must follow bindViews, since it attaches the player to playerView.
        initializePlayer()
        // Playback has not begun yet, so this call does not schedule the auto-hide.
        showControls()
    }

    private fun bindViews() {
        playerView = findViewById(R.id.playerView)
        controlsOverlay = findViewById(R.id.controlsOverlay)
        seekBar = findViewById(R.id.seekBar)
        tvCurrentTime = findViewById(R.id.tvCurrentTime)
        tvTotalTime = findViewById(R.id.tvTotalTime)
        tvTitle = findViewById(R.id.tvTitle)
        progressOverlay = findViewById(R.id.progressOverlay)
        tvBuffering = findViewById(R.id.tvBuffering)
        btnBack = findViewById(R.id.btnBack)
        btnPlayPause = findViewById(R.id.btnPlayPause)
        btnRewind = findViewById(R.id.btnRewind)
        btnForward = findViewById(R.id.btnForward)
        btnAudio = findViewById(R.id.btnAudio)
        btnSubtitles = findViewById(R.id.btnSubtitles)
        btnSpeed = findViewById(R.id.btnSpeed)
        btnAspect = findViewById(R.id.btnAspect)
        btnRotate = findViewById(R.id.btnRotate)
        btnSleep = findViewById(R.id.btnSleep)
        btnVolume = findViewById(R.id.btnVolume)
        btnPip = findViewById(R.id.btnPip)
        btnLock = findViewById(R.id.btnLock)
        btnSettings = findViewById(R.id.btnSettings)
        btnMore = findViewById(R.id.btnMore)
        btnUnlock = findViewById(R.id.btnUnlock)
        tvLockHint = findViewById(R.id.tvLockHint)
        tvDoubleTapLabel = findViewById(R.id.tvDoubleTapLabel)
        speedPopup = findViewById(R.id.speedPopup)
        tvGestureBright = findViewById(R.id.tvGestureBright)
        gestureBrightBar = findViewById(R.id.gestureBrightBar)
        gestureBrightProgress = findViewById(R.id.gestureBrightProgress)
        tvGestureVol = findViewById(R.id.tvGestureVol)
        gestureVolBar = findViewById(R.id.gestureVolBar)
        gestureVolProgress = findViewById(R.id.gestureVolProgress)
        tvSubtitleOverlay = findViewById(R.id.tvSubtitleOverlay)

        tvTitle.text = contentTitle
        // Turns off StyledPlayerView's built-in controller; this class's overlay takes its place.
        playerView.useController = false
        // Overlay and player view are styled once here; showOptionsDialog calls PlayerUtilsKt's
        // refresh functions after each pick.
        PlayerUtilsKt.applyStroke(this, tvSubtitleOverlay)
        PlayerUtilsKt.applyPlayerStyle(this, playerView)

        // Action codes of PlayerControlClickListener.
        btnBack.setOnClickListener(PlayerControlClickListener(this, 0))
        btnPip.setOnClickListener(PlayerControlClickListener(this, 1))
        btnVolume.setOnClickListener(PlayerControlClickListener(this, 2))
        btnAudio.setOnClickListener(PlayerControlClickListener(this, 3))
        btnSleep.setOnClickListener(PlayerControlClickListener(this, 4))
        btnRotate.setOnClickListener(PlayerControlClickListener(this, 5))
        btnSpeed.setOnClickListener(PlayerControlClickListener(this, 6))
        btnPlayPause.setOnClickListener(PlayerControlClickListener(this, 8))
        btnRewind.setOnClickListener(PlayerControlClickListener(this, 9))
        btnForward.setOnClickListener(PlayerControlClickListener(this, 10))
        btnLock.setOnClickListener(PlayerControlClickListener(this, 11))
        btnUnlock.setOnClickListener(PlayerControlClickListener(this, 12))
        btnAspect.setOnClickListener(PlayerControlClickListener(this, 14))
        btnSettings.setOnClickListener(PlayerControlClickListener(this, 15))
        btnSubtitles.setOnClickListener { toggleSubtitles() }
        btnMore.setOnClickListener { showMoreDialog() }
        btnPip.visibility = if (pipSupported) View.VISIBLE else View.GONE
        // Only these six buttons get the focus listener.
        for (button in listOf(btnPlayPause, btnRewind, btnForward, btnAudio, btnSubtitles, btnSettings)) {
            button.onFocusChangeListener = VideoFocusListener(this, 0)
        }
        seekBar.setOnSeekBarChangeListener(SeekBarListener(this, 1))

        scaleDetector = ScaleGestureDetector(this, PinchZoomListener(this))
        gestureDetector = GestureDetector(this, PlayerGestureListener(this, 1))
        // The same listener kind is on the video and the overlay, so touches are handled whether
        // or not the overlay is shown.
        playerView.setOnTouchListener(InteractionTouchListener(1, this))
        controlsOverlay.setOnTouchListener(InteractionTouchListener(1, this))
        // Filled once here and again on every speed change.
        buildSpeedPopup()
    }

    private fun initializePlayer() {
        val exoPlayer = ExoPlayer.Builder(this).build()
        player = exoPlayer
        playerView.player = exoPlayer
        // The listener is added before prepare, so it sees the events prepare causes. The resume
        // seek comes after prepare and before playWhenReady starts playback.
        exoPlayer.addListener(PlayerEventListener(this, exoPlayer))
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(videoUrl)))
        exoPlayer.prepare()
        if (startPosition > 0L) {
            exoPlayer.seekTo(startPosition)
            // Holds the resume point at once, so it has a value before the first position update.
            lastPositionMs = startPosition
        }
        exoPlayer.playWhenReady = true
        // Runs after the media item is set and derives subtitle addresses from videoUrl.
        offerExternalSubtitles()
        // Both loops run in lifecycleScope on the main dispatcher and are kept so onDestroy can
        // cancel them.
        progressJob = lifecycleScope.launch { with(PlayerProgressUpdater(this@VideoPlayerActivity)) { run() } }
        tickJob = lifecycleScope.launch { PlayerTickJob(this, this@VideoPlayerActivity).run() }
    }

    override fun onPause() {
        super.onPause()
        // Saved on every pause, which covers leaving the screen even when onDestroy never runs.
        savePosition()
        // Playback goes on in picture-in-picture.
        if (Build.VERSION.SDK_INT < 24 || !isInPictureInPictureMode) player?.pause()
    }

    override fun onDestroy() {
        // savePosition must come before release: afterwards player is null and savePosition
        // returns without saving. The lock-hint, double-tap and auto-hide jobs are not cancelled
        // here; lifecycleScope cancels them on destroy.
        savePosition()
        progressJob?.cancel()
        tickJob?.cancel()
        controlsJob?.cancel()
        subtitleRefreshJob?.cancel()
        player?.release()
        player = null
        super.onDestroy()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // The small window shows no controls. Returning to full screen brings them back, though
        // showControls still does nothing while locked.
        if (isInPictureInPictureMode) hideControls() else showControls()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While locked, centre or Enter shows the unlock button, Back goes to the default
        // handling, and every other key is consumed with nothing done.
        if (controlsLocked) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                showUnlockButton()
                return true
            }
            // For Back the result is super's; for any other key the short-circuit returns true
            // without calling super.
            return keyCode != KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
        }
        when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                // Reuses the play/pause button's action code 8, so the media keys and the button
                // behave the same.
                PlayerControlClickListener(this, 8).onClick(btnPlayPause)
                return true
            }
            // Ten seconds either way. For example, rewinding at 0:05 lands at 0:00 because seekBy
            // clamps at 0.
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> { seekBy(10_000L); return true }
            KeyEvent.KEYCODE_MEDIA_REWIND -> { seekBy(-10_000L); return true }
        }
        // Unlocked, any key other than Back or the media keys above, pressed while the controls
        // are hidden, only reveals them and is consumed.
        if (!controlsVisible && keyCode != KeyEvent.KEYCODE_BACK) {
            showControls()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // ==================== CONTROLS ====================
    fun showControls() {
        // Returns at once while locked. The auto-hide is scheduled only while playing, so paused
        // playback keeps the controls up.
        if (controlsLocked) return
        controlsOverlay.visibility = View.VISIBLE
        controlsVisible = true
        // Posted, so action 1 runs on a later main-thread turn, after the overlay has been made
        // visible.
        btnPlayPause.post(PlayerActionRunnable(this, 1))
        if (player?.isPlaying == true) scheduleControlsHide()
    }

    fun hideControls() {
        // Also closes the speed popup and cancels any pending auto-hide.
        controlsOverlay.visibility = View.GONE
        speedPopup.visibility = View.GONE
        controlsVisible = false
        seekHideJob?.cancel()
    }

    /** The controls hide 3.5 s after the last interaction while playing. */
    fun scheduleControlsHide() {
        // Cancelling first keeps at most one pending hide, so each interaction restarts the
        // countdown.
        seekHideJob?.cancel()
        seekHideJob = lifecycleScope.launch { DelayedControlsHide(this@VideoPlayerActivity).hideAfterDelay() }
    }

    fun scheduleHideControls() = scheduleControlsHide()

    fun toggleLock() {
        // The flag flips before showControls is called below, because showControls returns early
        // while locked.
        controlsLocked = !controlsLocked
        if (controlsLocked) {
            hideControls()
            showUnlockButton()
        } else {
            // The pending hint hide is cancelled because the unlock button and hint are hidden
            // right here.
            lockHintJob?.cancel()
            btnUnlock.visibility = View.GONE
            tvLockHint.visibility = View.GONE
            showControls()
        }
    }

    /** While locked, a tap shows the unlock button and its hint for 3 s. */
    fun showUnlockButton() {
        btnUnlock.visibility = View.VISIBLE
        tvLockHint.visibility = View.VISIBLE
        btnUnlock.post(PlayerActionRunnable(this, 4))
        // Cancelling and relaunching restarts the hint timer on every tap.
        lockHintJob?.cancel()
        lockHintJob = lifecycleScope.launch { LockHintHiderTask(this@VideoPlayerActivity).hide() }
    }

    /**
     * Clamps the target to 0, and also to the end when the duration is known (positive). At 55 s
     * of a 60 s stream, +10 s lands at 60 s; at 5 s, -10 s lands at 0. Before the duration is
     * known, ExoPlayer reports a negative unset value, so only the floor applies.
     */
    fun seekBy(offsetMs: Long) {
        val p = player ?: return
        val duration = p.duration
        var target = (p.currentPosition + offsetMs).coerceAtLeast(0L)
        if (duration > 0L) target = target.coerceAtMost(duration)
        p.seekTo(target)
        lastPositionMs = target
        // The time label updates at once; formatTime takes whole seconds, so 61 500 ms shows
        // "1:01".
        tvCurrentTime.text = formatTime(target / 1000L)
        if (controlsVisible) scheduleControlsHide()
    }

    fun showDoubleTapLabel(text: String) {
        tvDoubleTapLabel.text = text
        tvDoubleTapLabel.visibility = View.VISIBLE
        doubleTapJob?.cancel()
        // Relaunching the hide job on each call keeps the label up through repeated taps.
        doubleTapJob = lifecycleScope.launch { hideDoubleTapLabel(this@VideoPlayerActivity) }
    }

    /** One swipe step of the stream volume, shown on the volume bar. */
    fun adjustVolume(direction: Int) {
        // With maxVolume 15 and currentVolume 7, direction +1 gives 8, shown as 8*100/15 = 53 %;
        // at 15, +1 stays 15. Flags 0 changes the volume without showing the system volume UI.
        currentVolume = (currentVolume + direction).coerceIn(0, maxVolume)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0)
        // A maxVolume of 0 would divide by zero, so the percentage is 0 then.
        val pct = if (maxVolume > 0) currentVolume * 100 / maxVolume else 0
        tvGestureVol.text = "\uD83D\uDD0A $pct%"
        gestureVolProgress.progress = pct
        gestureVolBar.visibility = View.VISIBLE
    }

    fun applyAspectOption(index: Int) {
        // An index outside aspectOptions is ignored, and aspectIndex keeps its value.
        val option = aspectOptions.getOrNull(index) ?: return
        aspectIndex = index
        playerView.resizeMode = option.mode
        // The content frame is looked up inside the player view by the library's id; when it is
        // absent, only the resize mode changes.
        val frame = playerView.findViewById<AspectRatioFrameLayout>(com.google.android.exoplayer2.ui.R.id.exo_content_frame)
        if (option.ratio > 0f) frame?.setAspectRatio(option.ratio)
        val format = player?.videoFormat
        if (option.ratio <= 0f && format != null && format.height > 0) {
            // With no forced ratio the frame follows the video's display shape: 1920 x 1080 with
            // square pixels gives 1.78, and 1440 x 1080 with a pixel ratio of 1.333 also gives
            // 1.78. Nothing is set while no format is known.
            frame?.setAspectRatio(format.width * format.pixelWidthHeightRatio / format.height)
        }
        if (controlsVisible) scheduleControlsHide()
    }

    /** The speed presets under the controls (0.5×–2×). */
    private fun buildSpeedPopup() {
        // Old labels are removed first, so each rebuild leaves one label per SPEEDS entry at
        // matching indices. toggleSpeedPopup relies on this when it focuses a child.
        speedPopup.removeAllViews()
        SPEEDS.forEachIndexed { index, speed ->
            val label = TextView(this)
            // Uses Float's string form: 1.0f shows as "1.0x" and 1.25f as "1.25x".
            label.text = "${speed}x"
            // Padding here is in pixels, not dp.
            label.setPadding(24, 12, 24, 12)
            label.isFocusable = true
            // The current preset's label gets a different colour from the rest.
            label.setTextColor(if (index == speedPresetIndex) -16718337 else -855638017)
            label.onFocusChangeListener = ScreenFocusListener(label, this, index)
            label.setOnClickListener { setSpeedPreset(index) }
            speedPopup.addView(label)
        }
    }

    /**
     * index must lie within SPEEDS, which is read without a bounds check. The popup is rebuilt so
     * the new preset is highlighted, then closed, and the auto-hide restarts if the controls are
     * up.
     */
    fun setSpeedPreset(index: Int) {
        speedPresetIndex = index
        player?.playbackParameters = PlaybackParameters(SPEEDS[index])
        buildSpeedPopup()
        speedPopup.visibility = View.GONE
        if (controlsVisible) scheduleControlsHide()
    }

    fun toggleSpeedPopup() {
        if (speedPopup.visibility == View.VISIBLE) {
            speedPopup.visibility = View.GONE
        } else {
            // Opening moves focus to the current preset's label and cancels the auto-hide, so the
            // controls stay up while choosing.
            speedPopup.visibility = View.VISIBLE
            speedPopup.getChildAt(speedPresetIndex)?.requestFocus()
            seekHideJob?.cancel()
        }
    }

    // ==================== DIALOGS ====================
    /**
     * A list of choices; the marked one is shown as selected. A pick closes the dialog and hands
     * the index to [onSelect].
     */
    fun showOptionsDialog(title: String, items: List<Pair<String, Boolean>>, onSelect: (Int) -> Any?) {
        // A RecyclerView built in code, inside an AlertDialog.
        val list = RecyclerView(this)
        val dialog = AlertDialog.Builder(this).setTitle(title).setView(list).create()
        list.layoutManager = LinearLayoutManager(this)
        // A pick first dismisses the dialog, then runs onSelect, then refreshes the subtitle
        // overlay and player view, so a style change shows at once. onSelect may open another
        // options dialog, as showSubtitleStyleOptions does.
        list.adapter = OptionsAdapter(items) { index ->
            dialog.dismiss()
            onSelect(index)
            PlayerUtilsKt.refreshOverlay(this, tvSubtitleOverlay)
            PlayerUtilsKt.refreshPlayerView(this, playerView)
        }
        // The auto-hide is paused while the dialog is open. Dismissal, by a pick or by Back,
        // restarts it when the controls are visible.
        seekHideJob?.cancel()
        dialog.setOnDismissListener { if (controlsVisible) scheduleControlsHide() }
        dialog.show()
    }

    /**
     * Each row is a plain focusable TextView; the marked item gets a check-mark prefix and the
     * accent colour.
     */
    private class OptionsAdapter(
        private val items: List<Pair<String, Boolean>>,
        private val onPick: (Int) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val label = TextView(parent.context)
            // Padding is in pixels.
            label.setPadding(32, 20, 32, 20)
            label.textSize = 16f
            label.isFocusable = true
            label.isClickable = true
            return object : RecyclerView.ViewHolder(label) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val label = holder.itemView as TextView
            val (text, selected) = items[position]
            label.text = if (selected) "✓  $text" else text
            label.setTextColor(if (selected) 0xFF00A5C0.toInt() else Color.DKGRAY)
            // bindingAdapterPosition is read at click time rather than captured at bind time,
            // because a holder can be rebound to another position.
            label.setOnClickListener { onPick(holder.bindingAdapterPosition) }
        }
    }

    /** Track settings and the report-content form (VideoPlayerDialogClick 0 and 1). */
    fun showMoreDialog() {
        // Two buttons in a vertical box; each VideoPlayerDialogClick receives the dialog itself
        // along with its kind.
        val box = LinearLayout(this)
        box.orientation = LinearLayout.VERTICAL
        box.setPadding(32, 16, 32, 16)
        val dialog = AlertDialog.Builder(this).setTitle(contentTitle).setView(box).create()
        val trackButton = android.widget.Button(this)
        trackButton.text = getString(R.string.settings_title)
        trackButton.setOnClickListener(VideoPlayerDialogClick(dialog, this, 0))
        val reportButton = android.widget.Button(this)
        reportButton.text = getString(R.string.report_title)
        reportButton.setOnClickListener(VideoPlayerDialogClick(dialog, this, 1))
        box.addView(trackButton)
        box.addView(reportButton)
        dialog.show()
    }

    /** The settings dialog's subtitle list (PlayerControlClickListener 15). */
    fun openTrackSettings() = PlayerControlClickListener(this, 15).onClick(btnSettings)

    fun showSyncOptions() {
        // Labels: -5000 gives "-5.0 s", 500 gives "+0.5 s" and 0 gives "0 s". Only the offset
        // equal to syncOffsetMs is marked, so an offset outside SYNC_OFFSETS_MS leaves none
        // marked. The handler gets the same list, in the same order as the rows.
        val offsets = SYNC_OFFSETS_MS.toList()
        val items = offsets.map { ms ->
            Pair(if (ms == 0L) "0 s" else "${if (ms > 0) "+" else ""}${ms / 1000.0} s", ms == syncOffsetMs)
        }
        showOptionsDialog("⏱  Subtitle sync", items, SettingsActionHandler(this, offsets, 1))
    }

    /** The subtitle look: size, colours, outline, font, style and position (app_settings). */
    fun showSubtitleStyleOptions() {
        // The first dialog lists the eight groups, none marked, and the picked group opens a
        // second list. Group 6 uses its own four labels with PlayerSettingsCallback kind 2. Every
        // other group g uses STYLE_CHOICES[g] with SettingsActionHandler kind g + 2, so Position
        // (7) gives kind 9. The second list marks no entry either.
        val groups = listOf("Size", "Colour", "Background", "Outline", "Outline colour", "Font", "Bold / italic", "Position")
        showOptionsDialog("\uD83C\uDFA8  Subtitle style", groups.map { Pair(it, false) }) { group ->
            when (group) {
                6 -> showOptionsDialog(groups[6], listOf("Normal", "Bold", "Italic", "Bold italic").map { Pair(it, false) },
                    PlayerSettingsCallback(this, 2))
                else -> {
                    val entries = STYLE_CHOICES[group]
                    showOptionsDialog(groups[group], entries.map { Pair(it.second, false) },
                        SettingsActionHandler(this, entries, group + 2))
                }
            }
        }
    }

    // ==================== SUBTITLES ====================
    fun toggleSubtitles() {
        // The player's own text track is disabled whenever subtitles are off or cues are loaded,
        // because the overlay draws those cues. On with cues: overlay INVISIBLE and the sync
        // coroutine started. On without cues: player text on and overlay GONE. Off: the coroutine
        // stops and the overlay is cleared.
        subtitlesEnabled = !subtitlesEnabled
        player?.let { p ->
            p.trackSelectionParameters = p.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !subtitlesEnabled || syncOptions.isNotEmpty()).build()
        }
        tvSubtitleOverlay.visibility = if (subtitlesEnabled && syncOptions.isNotEmpty()) View.INVISIBLE else View.GONE
        if (!subtitlesEnabled) {
            subtitleRefreshJob?.cancel()
            tvSubtitleOverlay.text = ""
        } else if (syncOptions.isNotEmpty() && subtitleRefreshJob?.isActive != true) {
            subtitleRefreshJob = lifecycleScope.launch { subtitleSyncCoroutine(this@VideoPlayerActivity) }
        }
        btnSubtitles.setImageResource(if (subtitlesEnabled) R.drawable.ic_subtitles_on else R.drawable.ic_subtitles_off)
        if (subtitlesEnabled) btnSubtitles.setColorFilter(0xFF00E5FF.toInt(), PorterDuff.Mode.SRC_IN)
        else btnSubtitles.clearColorFilter()
    }

    /** A row of the subtitle list was picked (SubtitleMenuListener kind 2). */
    fun onSubtitleRowPicked(row: SubRow) {
        // Flags are checked before the entry, so Off, Style and Sync rows never reach the entry
        // branches. A row with no flag and no entry, such as the settings header, does nothing.
        // Off only toggles while subtitles are on, so picking it twice leaves them off.
        val entry = row.entry
        when {
            row.isOff -> if (subtitlesEnabled) toggleSubtitles()
            row.isStyle -> showSubtitleStyleOptions()
            row.isSync -> showSyncOptions()
            entry == null -> Unit
            entry.source == "Embedded" -> {
                markActiveEntry(entry)
                selectEmbeddedSubtitle(entry.urls.firstOrNull() ?: return)
            }
            else -> {
                markActiveEntry(entry)
                // For a file, the player's text track is turned off so only the overlay shows; the
                // download runs on the IO dispatcher.
                embeddedSubtitlesActive = false
                player?.let { p ->
                    p.trackSelectionParameters = p.trackSelectionParameters.buildUpon()
                        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build()
                }
                lifecycleScope.launch(Dispatchers.IO) { SubtitleFetcher(entry, this@VideoPlayerActivity).fetch() }
            }
        }
    }

    /**
     * Subtitle files published next to the movie (the stream's address with .srt, then .vtt) are
     * offered as one choice; SubtitleFetcher tries them in that order when it is picked.
     */
    private fun offerExternalSubtitles() {
        // A path /movie/42.mkv gives /movie/42.srt and /movie/42.vtt, and the rest of the address
        // is kept because only the path is replaced. No path, no dot, or a dot only in a folder
        // name such as /a.b/c adds nothing.
        val uri = Uri.parse(videoUrl)
        val path = uri.path ?: return
        val dot = path.lastIndexOf('.')
        if (dot <= path.lastIndexOf('/')) return
        val urls = listOf("srt", "vtt").map { uri.buildUpon().path(path.substring(0, dot + 1) + it).build().toString() }
        // Both URLs share one entry, so its first URL, the .srt one, is the key isActiveEntry
        // compares.
        subtitleOptions.add(SubtitleEntry("und", getString(R.string.subtitles_external), urls, "Server"))
        hasSubtitleOptions = true
    }

    /** Embedded tracks were found (PlayerActionRunnable 6): the subtitle button shows it. */
    fun onSubtitleOptionsChanged() {
        // Only shows the button; collectSubtitleItems builds the rows later from subtitleOptions.
        btnSubtitles.visibility = View.VISIBLE
    }

    /** Shows the embedded text track behind an "embedded://group/track" key. */
    fun selectEmbeddedSubtitle(key: String) {
        val p = player ?: return
        val parts = key.removePrefix("embedded://").split("/")
        val groupIndex = parts.getOrNull(0)?.toIntOrNull() ?: return
        val trackIndex = parts.getOrNull(1)?.toIntOrNull() ?: return
        val group = p.currentTracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }.getOrNull(groupIndex) ?: return
        // Enables the text type and pins it to that one track.
        p.trackSelectionParameters = p.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
            .setOverrideForType(com.google.android.exoplayer2.trackselection.TrackSelectionOverride(group.mediaTrackGroup, trackIndex))
            .build()
        // Loaded cues are dropped, so a later toggleSubtitles lets the player's track show instead
        // of the overlay.
        subtitleRefreshJob?.cancel()
        syncOptions.clear()
        tvSubtitleOverlay.text = ""
        tvSubtitleOverlay.visibility = View.GONE
        embeddedSubtitlesActive = true
        subtitlesEnabled = true
        btnSubtitles.setImageResource(R.drawable.ic_subtitles_on)
    }

    // ==================== PICTURE-IN-PICTURE ====================
    fun initPip() {
        if (!pipSupported || Build.VERSION.SDK_INT < 26) return
        // Registers the params without entering, so later entries use the video's shape.
        setPictureInPictureParams(pipParams())
    }

    fun enterPip() {
        if (!pipSupported || Build.VERSION.SDK_INT < 26) return
        // Controls are hidden before entering, so the small window shows only video.
        hideControls()
        enterPictureInPictureMode(pipParams())
    }

    private fun pipParams(): PictureInPictureParams {
        // Wide videos are capped at 2.39:1, the widest ratio the platform accepts for
        // picture-in-picture. 2560 x 1080 (about 2.37) is kept, and 3840 x 1080 (about 3.56)
        // becomes 239/100. With no known size, 16:9 is used.
        val format = player?.videoFormat
        val ratio = if (format != null && format.width > 0 && format.height > 0) {
            val r = Rational(format.width, format.height)
            if (r.toFloat() > 2.39f) Rational(239, 100) else r
        } else {
            Rational(16, 9)
        }
        return PictureInPictureParams.Builder().setAspectRatio(ratio).build()
    }

    // ==================== RESUME ====================
    /** Saves the position under watch_pos_<playlist>_<item> (what the details page offers to continue). */
    fun savePosition() {
        // Nothing is saved without a player, a known duration and both ids. lastPositionMs changes
        // only for a positive position, but a position of 0 with a known duration is still saved.
        val p = player ?: return
        val position = p.currentPosition
        val duration = p.duration
        if (position > 0L) lastPositionMs = position
        if (duration > 0L && playlistId.isNotBlank() && itemId.isNotBlank()) {
            viewStateEx.saveWatchPosition(playlistId, itemId, position, duration)
        }
    }

    companion object {
        const val NONE = 0
        const val DEFAULT_INDEX = 0
        /**
         * Index 2 of SPEEDS, the 1.0 entry.
         */
        const val DEFAULT_SPEED_INDEX = 2
        /**
         * Order matters: popup child index and speedPresetIndex both index this array.
         */
        val SPEEDS = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)
        /**
         * Nine offsets in order, with 0 in the middle at index 4.
         */
        val SYNC_OFFSETS_MS = longArrayOf(-5000L, -2000L, -1000L, -500L, 0L, 500L, 1000L, 2000L, 5000L)

        /**
         * Style choices per SettingsActionHandler kind 2–8 (first = stored value, second = label):
         * each is saved as its position in the Settings page's list, as PlayerUtilsKt reads it.
         */
        val STYLE_CHOICES: List<List<Pair<Int, String>>> = listOf(
            listOf("Small", "Medium", "Large", "Extra large"),
            listOf("White", "Yellow", "Red", "Blue"),
            listOf("None", "Half black", "Black"),
            listOf("None", "Thin", "Normal", "Thick"),
            listOf("Black", "Red", "Blue", "Yellow"),
            listOf("Normal", "Bold", "Italic", "Extra bold"),
            listOf("0", "1", "2", "3"),
            listOf("Bottom", "Centre", "Top"),
        ).map { labels -> labels.mapIndexed { index, label -> index to label } }

        /** Seconds as "m:ss", or "h:mm:ss" from one hour on; negatives count as 0. */
        @JvmStatic
        fun formatTime(seconds: Long): String {
            // 75 gives "1:15", 3725 gives "1:02:05" and -3 gives "0:00". Locale.ROOT keeps ASCII
            // digits whatever the device locale.
            val s = seconds.coerceAtLeast(0L)
            val h = s / 3600
            val m = (s % 3600) / 60
            val sec = s % 60
            return if (h > 0) String.format(Locale.ROOT, "%d:%02d:%02d", h, m, sec)
            else String.format(Locale.ROOT, "%d:%02d", m, sec)
        }

        /** The display name of a language code ("eng", "fr"), or the code itself. */
        @JvmStatic
        fun languageName(code: String): String {
            // Surrounding spaces are trimmed first, and a blank code gives an empty string. For an
            // unknown code, getDisplayLanguage returns the code itself; the equality test catches
            // that and the trimmed code is returned.
            val trimmed = code.trim()
            if (trimmed.isEmpty()) return trimmed
            val name = Locale(trimmed).getDisplayLanguage(Locale.ENGLISH)
            return if (name.isBlank() || name.equals(trimmed, ignoreCase = true)) trimmed else name
        }

        /**
         * The text of downloaded subtitle bytes: gzip and zip are unpacked (the first .srt/.vtt
         * entry of a zip), a UTF-8 or UTF-16 byte-order mark is honoured, other bytes that are not
         * valid UTF-8 are read as Windows-1252. Null when nothing could be read.
         */
        @JvmStatic
        fun decodeSubtitleBytes(bytes: ByteArray): String? {
            return try {
                var data = bytes
                // Gzip is recognised by its two magic bytes and unpacked whole; a zip by its PK
                // start.
                if (data.size > 2 && data[0] == 0x1f.toByte() && data[1] == 0x8b.toByte()) {
                    data = GZIPInputStream(ByteArrayInputStream(data)).use { it.readBytes() }
                } else if (data.size > 4 && data[0] == 'P'.code.toByte() && data[1] == 'K'.code.toByte()) {
                    // Entries are read in order until the first non-folder .srt or .vtt, in any
                    // letter case; a zip without one makes the function return null.
                    data = ZipInputStream(ByteArrayInputStream(data)).use { zip ->
                        var found: ByteArray? = null
                        while (found == null) {
                            val entry = zip.nextEntry ?: break
                            val name = entry.name.lowercase(Locale.ROOT)
                            if (!entry.isDirectory && (name.endsWith(".srt") || name.endsWith(".vtt"))) found = zip.readBytes()
                        }
                        found
                    } ?: return null
                }
                when {
                    // After unpacking, a byte-order mark picks the charset and is skipped: three
                    // bytes for UTF-8, two for UTF-16 little- or big-endian.
                    data.size >= 3 && data[0] == 0xEF.toByte() && data[1] == 0xBB.toByte() && data[2] == 0xBF.toByte() ->
                        String(data, 3, data.size - 3, Charsets.UTF_8)
                    data.size >= 2 && data[0] == 0xFF.toByte() && data[1] == 0xFE.toByte() -> String(data, 2, data.size - 2, Charsets.UTF_16LE)
                    data.size >= 2 && data[0] == 0xFE.toByte() && data[1] == 0xFF.toByte() -> String(data, 2, data.size - 2, Charsets.UTF_16BE)
                    else -> {
                        // Without a mark the bytes are tried as UTF-8. Any replacement character
                        // in the result means some bytes were not valid UTF-8, and the whole text
                        // is decoded again as Windows-1252. A text that really contains U+FFFD is
                        // re-read that way too.
                        val utf8 = String(data, Charsets.UTF_8)
                        if (utf8.contains('\uFFFD')) String(data, Charset.forName("windows-1252")) else utf8
                    }
                }
            } catch (e: Exception) {
                // Any failure, such as a corrupt gzip stream, gives null instead of an exception.
                null
            }
        }

        /**
         * Hours required; the fraction follows a comma or a dot and has one to three digits.
         */
        private val SRT_TIME = Regex("(\\d{1,2}):(\\d{2}):(\\d{2})[,.](\\d{1,3})")
        /**
         * Hours optional; the fraction follows a dot only.
         */
        private val VTT_TIME = Regex("(?:(\\d{1,2}):)?(\\d{2}):(\\d{2})\\.(\\d{1,3})")

        /**
         * The groups are hours, minutes, seconds and fraction. The fraction is right-padded to
         * three digits, so "00:01:02,5" gives ((0*60+1)*60+2)*1000+500 = 62500. For VTT a missing
         * hour group is an empty string and counts as 0, so "01:02.250" gives 62250.
         */
        private fun timeMs(match: MatchResult, hourGroupOptional: Boolean): Long {
            val g = match.groupValues
            val h = if (hourGroupOptional && g[1].isEmpty()) 0L else g[1].toLong()
            val ms = g[4].padEnd(3, '0').toLong()
            return ((h * 60 + g[2].toLong()) * 60 + g[3].toLong()) * 1000 + ms
        }

        /** SRT blocks ("n", "hh:mm:ss,mmm --> hh:mm:ss,mmm", text lines); markup is stripped. */
        @JvmStatic
        fun parseSrtCues(text: String): List<SubCue> = parseCues(text, SRT_TIME, false)

        /** WebVTT cues (header, NOTE and STYLE blocks skipped; hours optional); markup is stripped. */
        @JvmStatic
        fun parseVttCues(text: String): List<SubCue> = parseCues(text, VTT_TIME, true)

        private fun parseCues(text: String, time: Regex, vtt: Boolean): List<SubCue> {
            val cues = ArrayList<SubCue>()
            // Line endings are unified first, then the text is split at blank lines, including
            // lines holding only spaces or tabs.
            val blocks = text.replace("\r\n", "\n").replace('\r', '\n').split(Regex("\n\\s*\n"))
            for (block in blocks) {
                val lines = block.trim('\n', ' ', '\uFEFF').lines()
                // Lines before the first "-->" line, such as a cue number or VTT id, are ignored.
                // A block with no such line, like the VTT header or a NOTE, is skipped.
                val timing = lines.indexOfFirst { it.contains("-->") }
                if (timing < 0) continue
                val parts = lines[timing].split("-->")
                // find searches anywhere in each side, so VTT settings after the end time are
                // ignored. A block whose start or end time does not parse is skipped.
                val start = time.find(parts[0]) ?: continue
                val end = time.find(parts.getOrElse(1) { "" }) ?: continue
                val body = lines.drop(timing + 1).joinToString("\n")
                // The joined text lines go through MappingFunction(8) and are trimmed; a cue left
                // empty is dropped.
                val clean = (MappingFunction(8).invoke(body) as String).trim()
                if (clean.isEmpty()) continue
                cues.add(SubCue(timeMs(start, vtt), timeMs(end, vtt), clean))
            }
            // Sorted by start time; sortedBy is stable, so cues with equal starts keep file order.
            return cues.sortedBy { it.startMs }
        }

        /** The rows of the subtitle list: off, each choice, style and sync. */
        @JvmStatic
        fun collectSubtitleItems(activity: VideoPlayerActivity): List<SubRow> {
            // Rows run Off, one row per subtitleOptions entry, Style, then Sync only when cues are
            // loaded. Off is marked while subtitles are off. An entry is marked only while they
            // are on and its first URL matches the active key.
            val rows = ArrayList<SubRow>()
            rows.add(SubRow("Off", "", !activity.subtitlesEnabled, isOff = true))
            for (entry in activity.subtitleOptions) {
                // The second line reads code · source, for example und · Server for the external
                // entry.
                rows.add(SubRow(entry.langName, "${entry.langCode} · ${entry.source}", activity.subtitlesEnabled && activity.isActiveEntry(entry), entry = entry))
            }
            rows.add(SubRow("Style", "Size, colours, outline, position", false, isStyle = true))
            if (activity.syncOptions.isNotEmpty()) {
                rows.add(SubRow("Sync", "${activity.syncOffsetMs} ms", false, isSync = true))
            }
            return rows
        }

        /** The settings dialog's rows: a "Subtitles" header over the subtitle list. */
        @JvmStatic
        fun buildSettingsItems(activity: VideoPlayerActivity): List<SubRow> =
            listOf(SubRow("Subtitles", activity.contentTitle, false)) + collectSubtitleItems(activity)

        /** A chip of the style dialog: cyan and bold when selected. */
        @JvmStatic
        fun setChipSelected(size: Float, chip: TextView, selected: Boolean) {
            chip.textSize = size
            chip.isSelected = selected
            chip.setTextColor(if (selected) 0xFF00E5FF.toInt() else 0xCCFFFFFF.toInt())
            chip.setTypeface(null, if (selected) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        }

        @JvmStatic
        fun applyChipStyle(size: Float, chip: TextView, selected: Boolean) {
            // Adds a background and centring on top of setChipSelected's size, colour, weight and
            // selected state.
            setChipSelected(size, chip, selected)
            chip.setBackgroundColor(if (selected) 0xFF0A1825.toInt() else Color.TRANSPARENT)
            chip.gravity = Gravity.CENTER
        }
    }

    /**
     * The first URL of the last entry passed to markActiveEntry; entries are compared by it, not
     * by identity.
     */
    private var activeEntryKey: String? = null

    fun isActiveEntry(entry: SubtitleEntry): Boolean = entry.urls.firstOrNull() == activeEntryKey

    fun markActiveEntry(entry: SubtitleEntry) {
        activeEntryKey = entry.urls.firstOrNull()
    }
}
