/*
 * Shows one series' details and seasons and plays its episodes in an embedded ExoPlayer that moves
 * between an inline PlayerView and a fullscreen one. onCreate reads the extras, binds the views
 * and starts the episode loader, the details loader and the clock. The loaders fill
 * episodesBySeason, and showSeason copies one season from it into episodes and into the two
 * episode lists. playEpisode is the entry point for playback: it saves the old position, builds
 * the player on first use, attaches it to the view of the current mode and restarts the polls.
 * saveProgress runs on episode change, pause, destroy and every ten seconds while an episode
 * plays.
 */
package com.teltevo.player

import android.app.AlertDialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.util.Rational
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseActivity
import app.ui.Channel
import app.ui.ChannelType
import app.ui.ClockUpdateCoroutine2
import app.ui.ControlsHideCoroutine
import app.ui.DoubleTapLabelHider
import app.ui.EpisodeAdapter
import app.ui.EpisodeAdapter2
import app.ui.EpisodeLoader
import app.ui.Episode
import app.ui.FullscreenOverlayHider
import app.ui.MainListAdapter
import app.ui.OptionItem
import app.ui.PlaybackEventListener
import app.ui.PlayerPrefs
import app.ui.Playlist
import app.ui.SeriesClickListener
import app.ui.SeriesDetailsBinder
import app.ui.SeriesDetailsCallback
import app.ui.SeriesDetailsClickListener
import app.ui.SeriesDetailsLoader
import app.ui.SeriesDetailsLoader4
import app.ui.SeriesFocusListener
import app.ui.SeriesInfoCallback
import app.ui.SeriesInfoFetcher
import app.ui.SeriesPlaybackPoller
import app.ui.SeriesSeekBarListener
import app.ui.SubCue
import app.ui.SubItem
import app.ui.SubtitleTrackInfo
import app.ui.TmdbSeriesFetcher
import app.ui.ViewStateStore
import app.ui.XtreamApi
import app.ui.XtreamSeriesDetail
import app.ui.loadSeriesSubtitles
import app.ui.runSeriesProgressUpdater
import app.ui.DeferredFocusRunnable
import app.ui.EpisodeScrollRunnable
import app.ui.SeriesDismissListener
import app.ui.seriesErrorCoroutine
import app.ui.tvSearch
import coil.load
import com.teltevo.player.db.repo.ChannelRepository
import data.PlaylistManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.util.Locale

/**
 * One series: its details (Xtream info, TMDB where found), its seasons and episodes, and an
 * embedded media3 player that plays the episodes inline or fullscreen. Opened from SeriesActivity
 * with the extras series_key, series_name, series_cover, series_cat, playlist_id and series_id.
 */
class SeriesDetailsActivity : BaseActivity() {

    // ── The series ───────────────────────────────────────────────────────────
    var seriesId: String = ""
    var seriesName: String = ""
    var seriesCover: String? = null
    var seriesCategory: String? = null
    var playlistId: String? = null
    /** The Xtream series_id extra; -1 when the key was not numeric. */
    var xtreamSeriesId: Int = -1

    /**
     * Reads the continue state (seriesWatchState) and stores episode positions; favorites below
     * only supplies favoriteIds.
     */
    lateinit var watchState: PlayerPrefs
    lateinit var favorites: PlayerPrefs

    /** Seasons in the order the source gives them; each season's episodes by number. */
    val episodesBySeason = LinkedHashMap<Int, MutableList<Episode>>()
    /**
     * 1 until showSeason picks a season.
     */
    var selectedSeason = 1
    /** The episodes of the season shown. */
    val episodes = ArrayList<Episode>()
    var currentEpisode: Episode? = null
    /** The episode that played before the current one. */
    var lastEpisode: Episode? = null
    var currentStreamUrl: String? = null
    /**
     * Matched by id within the season shown. It is -1 with no episode, or while another season is
     * shown: after browsing to season 2 while season 1 plays, it is -1.
     */
    val currentEpisodeIndex: Int get() = episodes.indexOfFirst { it.id == currentEpisode?.id }
    /**
     * Notified together with the two episode lists whenever the episodes or the playing one
     * change.
     */
    var episodeListAdapter: MainListAdapter? = null

    // ── Views ────────────────────────────────────────────────────────────────
    lateinit var playerView: PlayerView
    lateinit var fsPlayerView: PlayerView
    lateinit var playerBuf: View
    lateinit var fsBuf: View
    lateinit var tvPlayerHint: TextView
    lateinit var epDetailStrip: View
    lateinit var tvEpTitle: TextView
    lateinit var rvSeasons: RecyclerView
    lateinit var rvEpisodes: RecyclerView
    lateinit var rvFsEpisodes: RecyclerView
    lateinit var rvCast: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var tvNoEpisodes: TextView
    lateinit var tvTitle: TextView
    lateinit var tvPlot: TextView
    lateinit var tvDirector: TextView
    lateinit var tvGenres: TextView
    lateinit var tvHeaderRating: TextView
    lateinit var tvRatingBar: TextView
    lateinit var tvMeta: TextView
    lateinit var tvStatLang: TextView
    lateinit var tvStatSeasons: TextView
    lateinit var tvStatEps: TextView
    lateinit var backdropFrame: View
    lateinit var imgBackdrop: ImageView
    lateinit var imgPoster: ImageView
    lateinit var btnPlay: Button
    lateinit var btnContinue: Button
    lateinit var btnFavorite: Button
    lateinit var btnPlayPause: ImageView
    lateinit var fsContainer: View
    lateinit var fsControls: View
    lateinit var fsBtnPP: ImageView
    lateinit var btnAudio: ImageView
    lateinit var btnSkipIntro: View
    lateinit var fsLockOverlay: View
    lateinit var fsTvSpeed: TextView
    lateinit var tvDoubleTapLabel: TextView
    var fsBtnRotate: ImageView? = null
    var fsBtnSubtitle: ImageView? = null
    var fsBtnUnlockIcon: View? = null
    var fsTvLockHint: View? = null
    var fsTvTime: TextView? = null
    var seekBar: SeekBar? = null
    var fsSeekBar: SeekBar? = null
    @JvmField var tvTimeLeft: TextView? = null
    var tvTimeRight: TextView? = null
    @JvmField var fsTvPosition: TextView? = null
    var fsTvDuration: TextView? = null
    @JvmField var fsTvSubtitle: TextView? = null
    val tvFsSubtitle: TextView? get() = fsTvSubtitle

    // ── Player state ─────────────────────────────────────────────────────────
    var player: ExoPlayer? = null
    val mediaPlayer: ExoPlayer? get() = player
    var playbackSession: android.media.session.MediaSession? = null
    /**
     * 0 while the length is unknown. seekBy then has no upper clamp, and seekToPercent does
     * nothing.
     */
    @JvmField var durationMs = 0L
    /**
     * The start position of the current episode. saveProgress falls back to it while the player
     * has no positive position.
     */
    var lastPositionMs = 0L
    /**
     * Set before PiP is requested, reset if the request throws, and then kept in step by
     * onPictureInPictureModeChanged.
     */
    @JvmField var pipActive = false
    @JvmField var pipAutoEnabled = false
    var inFullscreen = false
    var screenLocked = false
    /** True while the fullscreen controls show. */
    var controlsVisible = false
    var rotationLocked = false
    var playbackSpeed = 1.0f
    /**
     * Index into ASPECTS; updateAspectRatio copies it from resizeMode.
     */
    var aspectIndex = 0
    var resizeMode = 0
    /** The audio group to fall back to when a switched audio track fails. */
    var lastAudioGroup = -1
    /**
     * The pending auto-hide of the fullscreen controls. It is cancelled on every reschedule, on
     * hide and while an option dialog is open.
     */
    @JvmField var controlsHideJob: Job? = null
    /** The sleep timer's check loop (DialogClickListener2 launches it here). */
    @JvmField var sleepTimerJob: Job? = null
    /**
     * The hider of the unlock button and lock hint; it is cancelled before each new one so that
     * only one runs.
     */
    private var lockHintJob: Job? = null
    var statsJob: Job? = null
    var watchPollJob: Job? = null
    var subtitleJob: Job? = null
    /**
     * Nonzero tints the sleep button, in updateSleepIndicator.
     */
    @JvmField var sleepTimerMs = 0L
    @JvmField var sleepTimerEndAt = 0L
    val sleepTimerSetting: Long get() = sleepTimerMs

    // ── Subtitles ────────────────────────────────────────────────────────────
    val subtitleTracks = ArrayList<SubtitleTrackInfo>()
    val onlineSubtitles = ArrayList<SubtitleTrackInfo>()
    var subtitlesLoading = false
    var isSearchingSubtitles = false
    var isLoading = false
    @JvmField var selectedSubtitleUrl: String? = null
    var externalSubtitle: String? = null
    var subtitleOffsetMs = 0L
    /**
     * Shown as seconds by showSubtitleDelay.
     */
    @JvmField var subtitleDelayMs = 0L
    var embeddedSubtitleActive = false
    /**
     * The cues that loadSubtitles' poller draws; choosing Off empties them.
     */
    var castList: List<SubCue> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_details)
        // Missing extras become "" or null, and a missing series_id becomes -1.
        seriesId = intent.getStringExtra("series_key").orEmpty()
        seriesName = intent.getStringExtra("series_name").orEmpty()
        seriesCover = intent.getStringExtra("series_cover")
        seriesCategory = intent.getStringExtra("series_cat")
        playlistId = intent.getStringExtra("playlist_id")
        xtreamSeriesId = intent.getIntExtra("series_id", -1)
        watchState = PlayerPrefs(this, 3)
        favorites = PlayerPrefs(this, 2)
        bindViews()
        tvTitle.text = seriesName
        tvMeta.text = seriesCategory.orEmpty()
        if (!seriesCover.isNullOrBlank()) imgPoster.load(seriesCover)
        updateFavoriteButton()
        updateContinueButton()
        // Episodes and details load at the same time on the IO dispatcher; the clock coroutine
        // runs on the main dispatcher.
        lifecycleScope.launch(Dispatchers.IO) { EpisodeLoader(this@SeriesDetailsActivity).loadEpisodes() }
        // SeriesDetailsLoader is passed directly as the coroutine's block.
        lifecycleScope.launch(Dispatchers.IO, block = SeriesDetailsLoader(this))
        lifecycleScope.launch(block = ClockUpdateCoroutine2(this))
    }

    private fun bindViews() {
        playerView = findViewById(R.id.playerView)
        fsPlayerView = findViewById(R.id.fsPlayerView)
        playerBuf = findViewById(R.id.playerBuf)
        fsBuf = findViewById(R.id.fsBuf)
        tvPlayerHint = findViewById(R.id.tvPlayerHint)
        epDetailStrip = findViewById(R.id.epDetailStrip)
        tvEpTitle = findViewById(R.id.tvEpTitle)
        rvSeasons = findViewById(R.id.rv_seasons)
        rvEpisodes = findViewById(R.id.rvEpisodes)
        rvFsEpisodes = findViewById(R.id.rvFsEpisodes)
        rvCast = findViewById(R.id.rvCast)
        progressBar = findViewById(R.id.progressBar)
        tvNoEpisodes = findViewById(R.id.tvNoEpisodes)
        tvTitle = findViewById(R.id.tvTitle)
        tvPlot = findViewById(R.id.tvPlot)
        tvDirector = findViewById(R.id.tvDirector)
        tvGenres = findViewById(R.id.tvGenres)
        tvHeaderRating = findViewById(R.id.tvHeaderRating)
        tvRatingBar = findViewById(R.id.tvRatingBar)
        tvMeta = findViewById(R.id.tvMeta)
        tvStatLang = findViewById(R.id.tvStatLang)
        tvStatSeasons = findViewById(R.id.tvStatSeasons)
        tvStatEps = findViewById(R.id.tvStatEps)
        backdropFrame = findViewById(R.id.backdropFrame)
        imgBackdrop = findViewById(R.id.imgBackdrop)
        imgPoster = findViewById(R.id.imgPoster)
        btnPlay = findViewById(R.id.btnPlay)
        btnContinue = findViewById(R.id.btnContinue)
        btnFavorite = findViewById(R.id.btnFavorite)
        btnPlayPause = findViewById(R.id.btnPlayPause)
        fsContainer = findViewById(R.id.fsContainer)
        fsControls = findViewById(R.id.fsControls)
        fsBtnPP = findViewById(R.id.fsBtnPP)
        btnAudio = findViewById(R.id.btnAudio)
        btnSkipIntro = findViewById(R.id.btnSkipIntro)
        fsLockOverlay = findViewById(R.id.fsLockOverlay)
        fsTvSpeed = findViewById(R.id.fsTvSpeed)
        tvDoubleTapLabel = findViewById(R.id.tvDoubleTapLabel)
        fsBtnRotate = findViewById(R.id.fsBtnRotate)
        fsBtnSubtitle = findViewById(R.id.fsBtnSubtitle)
        fsBtnUnlockIcon = findViewById(R.id.fsBtnUnlockIcon)
        fsTvLockHint = findViewById(R.id.fsTvLockHint)
        fsTvTime = findViewById(R.id.fsTvTime)
        seekBar = findViewById(R.id.seekBar)
        fsSeekBar = findViewById(R.id.fsSeekBar)
        tvTimeLeft = findViewById(R.id.tvTimeLeft)
        tvTimeRight = findViewById(R.id.tvTimeRight)
        fsTvPosition = findViewById(R.id.fsTvPosition)
        fsTvDuration = findViewById(R.id.fsTvDuration)
        fsTvSubtitle = findViewById(R.id.fsTvSubtitle)

        rvSeasons.layoutManager = LinearLayoutManager(this)
        rvEpisodes.layoutManager = LinearLayoutManager(this)
        // The fullscreen episode strip and the cast scroll horizontally; the season and episode
        // lists scroll vertically.
        rvFsEpisodes.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvCast.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Each control's action code is SeriesDetailsClickListener's.
        val actions = mapOf(
            R.id.btnBack to 0, R.id.btnRewind to 2, R.id.btnForward to 3, R.id.btnPlayPause to 4,
            R.id.btnStop to 5, R.id.btnPrevEp to 6, R.id.btnNextEp to 7, R.id.fsBtnPP to 8,
            R.id.fsBtnExit to 9, R.id.btnPlay to 10, R.id.btnFullscreen to 11, R.id.fsBtnPrev to 12,
            R.id.fsBtnNext to 13, R.id.fsBtnRewind to 14, R.id.fsBtnForward to 15, R.id.fsBtnLock to 16,
            R.id.fsTvSpeed to 17, R.id.btnContinue to 18, R.id.fsBtnSubtitle to 19, R.id.btnAudio to 20,
            R.id.fsBtnAspect to 21, R.id.fsBtnSleep to 22, R.id.fsBtnRotate to 23, R.id.fsBtnPip to 24,
            R.id.fsBtnSettings to 25, R.id.btnFavorite to 26, R.id.fsBtnUnlockIcon to 27,
        )
        // Every control in the map gets a listener bound to its code and to this activity.
        for ((id, action) in actions) findViewById<View>(id).setOnClickListener(SeriesDetailsClickListener(action, this))
        btnSkipIntro.setOnClickListener(SeriesClickListener(1, this))
        fsLockOverlay.setOnClickListener(SeriesClickListener(0, this))
        fsPlayerView.setOnClickListener(SeriesClickListener(2, this))
        // Both built-in controllers are off, so only this screen's own buttons and seek bars
        // control playback.
        fsPlayerView.useController = false
        playerView.useController = false
        fsTvSpeed.onFocusChangeListener = SeriesFocusListener(1, this)
        fsBtnPP.onFocusChangeListener = SeriesFocusListener(0, this)
        // The inline bar and the fullscreen bar share one listener type and differ in their
        // callback code, 0 or 1.
        seekBar?.setOnSeekBarChangeListener(SeriesSeekBarListener(this, SeriesDetailsCallback(0, this)))
        fsSeekBar?.setOnSeekBarChangeListener(SeriesSeekBarListener(this, SeriesDetailsCallback(1, this)))
        fsTvSpeed.text = "${playbackSpeed}x"
    }

    override fun onPause() {
        super.onPause()
        // The position is saved on every pause, including when leaving for PiP.
        saveProgress()
        // In picture-in-picture the player keeps running; otherwise it pauses.
        if (!isInPictureInPictureMode) player?.pause()
    }

    override fun onDestroy() {
        saveProgress()
        // Progress is saved before the player is released, because saveProgress reads the player's
        // position and duration.
        statsJob?.cancel(); watchPollJob?.cancel(); subtitleJob?.cancel(); sleepTimerJob?.cancel(); lockHintJob?.cancel()
        player?.release()
        player = null
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // In fullscreen, Back never leaves the activity: a locked screen only shows the unlock
        // button, and an unlocked one returns to the inline player.
        if (keyCode == KeyEvent.KEYCODE_BACK && inFullscreen) {
            if (screenLocked) showUnlockButton() else exitFullscreen()
            return true
        }
        // While the controls are hidden, the first press of play/pause or center only brings them
        // back and is consumed, so it does not also toggle playback.
        if (inFullscreen && (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && !controlsVisible) {
            showControls()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The JVM name is changed because the screenLocked property already generates a getter named
     * getScreenLocked, and the two would clash.
     */
    @JvmName("screenLockedNow")
    fun getScreenLocked(): Boolean = screenLocked

    /**
     * Renamed for the same reason as screenLockedNow: the controlsVisible property's own getter
     * has this name.
     */
    @JvmName("controlsVisibleNow")
    fun getControlsVisible(): Boolean = controlsVisible

    // ── Seasons and episodes ─────────────────────────────────────────────────

    /** Shows the episodes of [season] in both lists and marks it in the season list. */
    @JvmOverloads
    fun showSeason(season: Int, requestFocus: Boolean = true) {
        selectedSeason = season
        episodes.clear()
        // A season that is not in the map gives empty lists.
        episodes.addAll(episodesBySeason[season].orEmpty())
        // Each adapter gets its own copy, so later changes to episodes do not reach the lists
        // until the next showSeason.
        rvEpisodes.adapter = EpisodeAdapter(this, ArrayList(episodes))
        rvFsEpisodes.adapter = EpisodeAdapter2(this, ArrayList(episodes))
        episodeListAdapter?.notifyDataSetChanged()
        // Posted so that it runs after the list has laid out the new rows. On an empty season
        // getChildAt(0) is null and focus does not move.
        if (requestFocus) rvEpisodes.post { rvEpisodes.getChildAt(0)?.requestFocus() }
    }

    /**
     * The same as showSeason, but the caller must choose whether focus moves.
     */
    fun selectSeason(season: Int, requestFocus: Boolean) = showSeason(season, requestFocus)

    private fun refreshEpisodeLists() {
        rvEpisodes.adapter?.notifyDataSetChanged()
        rvFsEpisodes.adapter?.notifyDataSetChanged()
        episodeListAdapter?.notifyDataSetChanged()
    }

    /** Plays the episode [delta] places from the current one (see [nextEpisode]). */
    fun stepEpisode(delta: Int) {
        // Nothing happens at the first or last episode, or when nothing is playing.
        val next = nextEpisode(episodesBySeason, currentEpisode, delta) ?: return
        // The shown season follows the episode without taking focus, so that the lists and
        // currentEpisodeIndex match what plays.
        if (next.season != selectedSeason) showSeason(next.season, requestFocus = false)
        playEpisode(next, 0L)
    }

    /** The inline player's previous/next: the same step, and the list follows. */
    fun stepInlineEpisode(delta: Int) {
        stepEpisode(delta)
        // After the step, a posted DeferredFocusRunnable with code 1 runs once the list has
        // updated.
        rvEpisodes.post(DeferredFocusRunnable(1, this))
    }

    fun updateContinueButton() {
        // With no stored state the button is hidden; otherwise its text shows the stored season
        // and episode numbers.
        val state = watchState.seriesWatchState(seriesId)
        btnContinue.visibility = if (state != null) View.VISIBLE else View.GONE
        if (state != null) btnContinue.text = getString(R.string.continue_episode_fmt, state.seasonNumber, state.episodeNumber)
    }

    fun updateFavoriteButton() {
        // The button's label flips between adding and removing, depending on whether the id is
        // among the favorites.
        val isFavorite = seriesId in favorites.favoriteIds()
        btnFavorite.text = getString(if (isFavorite) R.string.remove_from_my_list else R.string.add_to_my_list)
    }

    // ── Playback ─────────────────────────────────────────────────────────────

    /** Plays [episode] from [startPositionMs] in the embedded player. */
    fun playEpisode(episode: Episode, startPositionMs: Long) {
        // The outgoing episode is saved first, while currentEpisode and the player still describe
        // it.
        saveProgress()
        // Replaying the same episode leaves lastEpisode unchanged.
        if (currentEpisode?.id != episode.id) lastEpisode = currentEpisode
        currentEpisode = episode
        currentStreamUrl = episode.url
        lastPositionMs = startPositionMs
        // Reset until the player's listener reports the new length, so the old episode's length
        // does not bound seeks.
        durationMs = 0L
        // One player serves the whole activity. It is built without a user agent on first play and
        // reused after that, with only the media item replaced.
        val p = player ?: buildPlayer(null).also { player = it }
        attachPlayer(p)
        p.setMediaItem(MediaItem.fromUri(episode.url))
        p.prepare()
        // The seek happens only for a positive start; 0 plays from the beginning.
        if (startPositionMs > 0) p.seekTo(startPositionMs)
        // The chosen speed is kept across episodes.
        p.setPlaybackParameters(p.playbackParameters.withSpeed(playbackSpeed))
        p.playWhenReady = true
        tvPlayerHint.visibility = View.GONE
        epDetailStrip.visibility = View.VISIBLE
        tvEpTitle.text = getString(R.string.episode_season_number, episode.season, episode.episodeNumber) + "  " + episode.rawName
        // History is recorded only when a playlist id was passed.
        playlistId?.let { ViewStateStore(this).addMovieHistory(it, "series", seriesId) }
        refreshEpisodeLists()
        startStatsPoll()
        startWatchPoll()
    }

    /**
     * A media3 player with the buffer of the stream_buffer_size setting (0 short, 2 long, else
     * medium); [userAgent], when given, is sent with every request.
     */
    fun buildPlayer(userAgent: String?): ExoPlayer {
        val size = getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("stream_buffer_size", 1)
        // A setting of 2 gives a 60 s minimum and a 120 s maximum buffer; 0 gives 15 s and 30 s;
        // any other value gives 30 s and 60 s.
        val minBufMs = when (size) { 0 -> 15_000; 2 -> 60_000; else -> 30_000 }
        val maxBufMs = when (size) { 0 -> 30_000; 2 -> 120_000; else -> 60_000 }
        // Whatever the size, playback starts after 2.5 s of buffer and resumes after 5 s once a
        // rebuffer has happened.
        val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(minBufMs, maxBufMs, 2_500, 5_000).build()
        val p = ExoPlayer.Builder(this)
            .setLoadControl(loadControl)
            .setMediaSourceFactory(DefaultMediaSourceFactory(createRequestConfig(userAgent)))
            .build()
        // The listener is created with code 0 without a user agent and code 1 with one.
        p.addListener(PlaybackEventListener(this, if (userAgent == null) 0 else 1))
        return p
    }

    /** Shows the player in the view of the current mode only. */
    fun attachPlayer(p: ExoPlayer?) {
        // At most one view holds the player at a time, and a null player clears both views.
        playerView.player = if (!inFullscreen) p else null
        fsPlayerView.player = if (inFullscreen) p else null
    }

    fun resetPlayerView() {
        // Both views are emptied here; only the next attachPlayer reconnects one of them.
        playerView.player = null
        fsPlayerView.player = null
        seekBar?.progress = 0
        fsSeekBar?.progress = 0
        tvTimeLeft?.text = formatDuration(0)
        tvTimeRight?.text = formatDuration(0)
        statsJob?.cancel(); statsJob = null
        watchPollJob?.cancel(); watchPollJob = null
    }

    fun togglePlayback() {
        val p = player ?: return
        // Play and pause switch on isPlaying, so a player that is still buffering with
        // playWhenReady set counts as paused and is told to play.
        if (p.isPlaying) p.pause() else p.play()
        updatePlayPauseIcon()
        scheduleHideControls()
    }

    fun seekBy(deltaMs: Long) {
        val p = player ?: return
        // The target never goes below 0: at 5 s, a 10 s rewind gives 0. At 58 s, a 10 s skip with
        // a 60 s duration stops at 60 s. With an unknown duration there is no upper limit.
        val target = (p.currentPosition + deltaMs).coerceAtLeast(0L)
        p.seekTo(if (durationMs > 0) target.coerceAtMost(durationMs) else target)
        scheduleHideControls()
    }

    fun seekToPercent(percent: Int) {
        val p = player ?: return
        // 25 percent of 3,600,000 ms gives 900,000 ms. The Int is multiplied by the Long before
        // the division, so small percentages keep their precision.
        if (durationMs > 0) p.seekTo(percent * durationMs / 100)
    }

    fun updatePlayPauseIcon() {
        val icon = if (player?.isPlaying == true) R.drawable.ic_pause else R.drawable.ic_play
        btnPlayPause.setImageResource(icon)
        fsBtnPP.setImageResource(icon)
    }

    /** Stores the position of the current episode (see [PlayerPrefs.saveEpisodeProgress]). */
    fun saveProgress() {
        val episode = currentEpisode ?: return
        val p = player
        // The fallbacks apply when the player is gone or reports 0 or less. A position of 0 uses
        // lastPositionMs, and an unknown duration (media3 reports a negative value) uses
        // durationMs.
        val position = p?.currentPosition?.takeIf { it > 0 } ?: lastPositionMs
        val duration = p?.duration?.takeIf { it > 0 } ?: durationMs
        // Nothing is stored without both values; an episode that never started leaves its record
        // as it was.
        if (position <= 0L || duration <= 0L) return
        watchState.saveEpisodeProgress(seriesId, episode, position, duration)
        updateContinueButton()
    }

    fun startStatsPoll() {
        statsJob?.cancel()
        // Any earlier updater is cancelled first, so only one runs.
        statsJob = lifecycleScope.launch { runSeriesProgressUpdater(this@SeriesDetailsActivity) }
    }

    /** Saves the position every ten seconds while an episode plays. */
    fun startWatchPoll() {
        watchPollJob?.cancel()
        // The loop runs until the job is cancelled by the next playEpisode, resetPlayerView or
        // onDestroy. The first save comes ten seconds after the start.
        watchPollJob = lifecycleScope.launch {
            while (isActive) {
                delay(10_000L)
                if (player?.isPlaying == true) saveProgress()
            }
        }
    }

    /** Selects audio group [groupIndex] (as the audio dialog lists them) on [p]. */
    fun setupSimpleTrackSelection(p: ExoPlayer, groupIndex: Int) {
        // The index counts audio groups only. For groups [video, audio A, text, audio B], index 1
        // selects audio B.
        val groups = p.currentTracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
        val group = groups.getOrNull(groupIndex) ?: return
        // The override always selects the first track of that group.
        p.trackSelectionParameters = p.trackSelectionParameters.buildUpon()
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, 0)).build()
    }

    /** Shows track [trackIndex] of text group [groupIndex] of the stream. */
    fun enableEmbeddedSubtitle(groupIndex: Int, trackIndex: Int) {
        val p = player ?: return
        // The index counts text groups only, as the audio selection counts audio groups.
        val group = p.currentTracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }.getOrNull(groupIndex) ?: return
        // Text tracks are enabled again, because choosing Off in selectSubtitle disables them.
        p.trackSelectionParameters = p.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, trackIndex)).build()
        embeddedSubtitleActive = true
    }

    fun updateAspectRatio() {
        // The aspect choice follows resizeMode, which serves as the index into ASPECTS.
        aspectIndex = resizeMode
        // An index with no entry falls back to the first one: fit, with no forced ratio.
        val (mode, ratio) = ASPECTS.getOrElse(aspectIndex) { ASPECTS[0] }
        for (view in listOf(playerView, fsPlayerView)) {
            view.resizeMode = mode
            val frame = view.findViewById<AspectRatioFrameLayout>(androidx.media3.ui.R.id.exo_content_frame)
            // A ratio of 0 leaves the content frame's ratio as it was; a positive ratio is forced
            // on it, for example 16/9 for index 3.
            if (ratio > 0f) frame?.setAspectRatio(ratio)
        }
    }

    // ── Fullscreen, controls and lock ────────────────────────────────────────

    fun enterFullscreen() {
        // inFullscreen must be true before attachPlayer, which moves the player to the fullscreen
        // view.
        inFullscreen = true
        fsContainer.visibility = View.VISIBLE
        attachPlayer(player)
        showControls()
        // The strip scrolls to the playing episode, or to the first row when the index is -1.
        rvFsEpisodes.post(EpisodeScrollRunnable(this, currentEpisodeIndex.coerceAtLeast(0), 0))
    }

    fun exitFullscreen() {
        inFullscreen = false
        // Leaving fullscreen always clears the lock, so the inline player cannot stay locked.
        screenLocked = false
        fsContainer.visibility = View.GONE
        fsLockOverlay.visibility = View.GONE
        attachPlayer(player)
        playerView.requestFocus()
    }

    fun showControls() {
        // A locked screen shows no controls; unlockControls clears the lock before calling this.
        if (screenLocked) return
        controlsVisible = true
        fsControls.visibility = View.VISIBLE
        fsBtnPP.requestFocus()
        scheduleHideControls()
    }

    fun hideControls() {
        controlsHideJob?.cancel()
        controlsVisible = false
        fsControls.visibility = View.GONE
    }

    /** Hides the fullscreen controls after three seconds of playback. */
    fun scheduleHideControls() {
        controlsHideJob?.cancel()
        // Outside fullscreen the earlier job is still cancelled, but no new one starts.
        if (!inFullscreen) return
        controlsHideJob = lifecycleScope.launch { ControlsHideCoroutine(this@SeriesDetailsActivity).run() }
    }

    fun showLockOverlay() {
        // Black with alpha 0x66, about 40 % opaque, dims the video under the lock.
        fsLockOverlay.setBackgroundColor(0x66000000)
        showUnlockButton()
    }

    fun showUnlockButton() {
        fsBtnUnlockIcon?.visibility = View.VISIBLE
        fsTvLockHint?.visibility = View.VISIBLE
        fsBtnUnlockIcon?.requestFocus()
        lockHintJob?.cancel()
        // The earlier hider is replaced, so each show restarts its countdown.
        lockHintJob = lifecycleScope.launch { FullscreenOverlayHider(this@SeriesDetailsActivity).hideOverlays() }
    }

    fun unlockControls() {
        screenLocked = false
        fsLockOverlay.visibility = View.GONE
        showControls()
    }

    fun showDoubleTapHint(text: String) {
        tvDoubleTapLabel.text = text
        tvDoubleTapLabel.visibility = View.VISIBLE
        // A new hider starts for each hint, and earlier ones are not cancelled.
        lifecycleScope.launch { DoubleTapLabelHider(this@SeriesDetailsActivity) }
    }

    fun enterPictureInPicture() {
        // The flag is set before the request, so that code reacting to the mode change already
        // sees PiP as active.
        pipActive = true
        try {
            enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9)).build())
        } catch (e: Exception) {
            // The platform can refuse PiP by throwing; the flag is reset and the failure is only
            // logged.
            pipActive = false
            Log.w("SeriesDetails", "PiP: ${e.message}")
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: android.content.res.Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // This keeps pipActive equal to the system's state when the window enters or leaves PiP.
        pipActive = isInPictureInPictureMode
    }

    /** The options of [showOptionDialog], one row each, the selected one ticked. */
    fun showOptionDialog(title: String, options: List<OptionItem>, callback: (Any?) -> Any) {
        // The auto-hide is stopped while the dialog is open, so the controls do not vanish behind
        // it.
        controlsHideJob?.cancel()
        // The row labels come from each item's first value, and the ticked row is the first whose
        // second is true; with none true, no row is ticked. The callback receives the chosen row's
        // index, and the dialog closes.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setSingleChoiceItems(options.map { it.first }.toTypedArray(), options.indexOfFirst { it.second }) { dialog, which ->
                callback(which)
                dialog.dismiss()
            }
            .setOnDismissListener(SeriesDismissListener(2, this))
            .show()
    }

    /** The player settings: subtitle style (SeriesDetailsCallback mode 3). */
    fun showSettingsDialog() {
        // The index of each style in this array is the value SeriesDetailsCallback mode 3
        // receives.
        val styles = arrayOf(getString(R.string.subtitle_style_normal), getString(R.string.subtitle_style_bold),
            getString(R.string.subtitle_style_italic), getString(R.string.subtitle_style_bold_italic))
        // Row 0, Normal, is the one ticked.
        showOptionDialog(getString(R.string.player_settings), styles.mapIndexed { i, s -> OptionItem(s, i == 0) }, SeriesDetailsCallback(3, this))
    }

    fun updateSleepIndicator() {
        // The icon is cyan while a sleep time is set and white otherwise.
        fsBtnSleepIcon()?.setColorFilter(if (sleepTimerMs != 0L) 0xFF00E5FF.toInt() else Color.WHITE, PorterDuff.Mode.SRC_IN)
    }

    private fun fsBtnSleepIcon(): ImageView? = findViewById(R.id.fsBtnSleep)

    // ── Subtitles ────────────────────────────────────────────────────────────

    /** Off, then the stream's and the found subtitles; the one in use is marked. */
    fun buildSubtitleOptions(): ArrayList<SubItem> {
        val items = ArrayList<SubItem>()
        // The Off row is ticked when no subtitle is selected; its language is empty.
        items.add(SubItem(getString(R.string.subtitle_off), "", selectedSubtitleUrl == null, isOff = true))
        // Stream tracks come first, then the found ones.
        for (track in subtitleTracks + onlineSubtitles) {
            items.add(SubItem(track.releaseName, track.language, track.downloadUrl == selectedSubtitleUrl, result = track))
        }
        return items
    }

    /** A row of the subtitle dialog was chosen. */
    fun selectSubtitle(item: SubItem) {
        val result = item.result
        // Choosing Off clears every subtitle source, stops the cue coroutine, hides the line and
        // disables text tracks in the player.
        if (item.isOff || result == null) {
            selectedSubtitleUrl = null
            externalSubtitle = null
            castList = emptyList()
            subtitleJob?.cancel()
            fsTvSubtitle?.visibility = View.GONE
            player?.let { it.trackSelectionParameters = it.trackSelectionParameters.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build() }
            return
        }
        selectedSubtitleUrl = result.downloadUrl
        if (result.downloadUrl.startsWith("embedded://")) {
            // A missing or non-numeric part becomes 0.
            val parts = result.downloadUrl.removePrefix("embedded://").split("/")
            enableEmbeddedSubtitle(parts.getOrNull(0)?.toIntOrNull() ?: 0, parts.getOrNull(1)?.toIntOrNull() ?: 0)
        } else {
            // Any other URL is treated as an external file and downloaded.
            externalSubtitle = result.downloadUrl
            downloadSubtitle()
        }
    }

    /** Fetches the external subtitle chosen and shows its cues, shifted by the delay. */
    fun downloadSubtitle() {
        if (externalSubtitle == null) return
        subtitlesLoading = true
        lifecycleScope.launch {
            // The finally block clears the loading flag when the load fails or is cancelled as
            // well.
            try {
                loadSeriesSubtitles(this@SeriesDetailsActivity, cacheDir, seriesId)
            } finally {
                subtitlesLoading = false
            }
        }
    }

    /** Starts showing the cues of [castList] over the fullscreen player. */
    fun loadSubtitles() {
        subtitleJob?.cancel()
        // Runs off the main thread on Dispatchers.Default; the poller gets this coroutine's scope.
        subtitleJob = lifecycleScope.launch(Dispatchers.Default) { SeriesPlaybackPoller(this@SeriesDetailsActivity).run(this) }
    }

    // ── TMDB ─────────────────────────────────────────────────────────────────

    /**
     * Looks the series up on TMDB by name (tv search, then tv/{id} with credits) and fills what the
     * provider left out. Nothing changes when it is not found.
     */
    suspend fun fetchTmdbDetails() {
        try {
            // Without a TMDB match the method returns and the details stay as they were.
            val id = tvSearch(SeriesActivity.normalizeTitle(seriesName)) ?: return
            // The TMDB id is passed as a string inside a Ref.ObjectRef; the request runs on the IO
            // dispatcher.
            val json = withContext(Dispatchers.IO) { TmdbSeriesFetcher(Ref.ObjectRef<String?>().apply { element = id.toString() }).run() }
            // The year is the first four characters of first_air_date, or empty when the field is
            // missing.
            val year = json.optString("first_air_date", "").take(4)
            // At most three genre names are kept.
            val genres = json.optJSONArray("genres")?.let { a -> (0 until a.length()).map { a.getJSONObject(it).optString("name") }.take(3) }.orEmpty()
            val creators = json.optJSONArray("created_by")?.let { a -> (0 until a.length()).joinToString(", ") { a.getJSONObject(it).optString("name") } }.orEmpty()
            val castJson = json.optJSONObject("credits")?.optJSONArray("cast")
            // At most ten cast members are kept.
            val cast = castJson?.let { a ->
                (0 until minOf(10, a.length())).map { i ->
                    val c = a.getJSONObject(i)
                    // A non-blank profile_path gets TMDB's w185 image base in front of it; a blank
                    // one gives no image URL.
                    app.ui.CastMember2(c.optString("name"), c.optString("character"),
                        c.optString("profile_path", "").takeIf { it.isNotBlank() }?.let { "https://image.tmdb.org/t/p/w185$it" })
                }
            }.orEmpty()
            // Every value is handed over as parsed, with empty strings or zeros where fields are
            // missing; SeriesDetailsLoader4 decides what to show.
            val loader = SeriesDetailsLoader4(
                json.optString("overview", ""), this, year, json.optString("original_language", ""),
                json.optDouble("vote_average", 0.0), genres, creators,
                json.optInt("number_of_seasons", 0), json.optInt("number_of_episodes", 0),
                json.optString("backdrop_path", ""), json.optString("poster_path", ""), cast,
            )
            // The views are filled on the main thread.
            withContext(Dispatchers.Main) { loader.run() }
        } catch (e: Exception) {
            // Any failure, network or JSON, is only logged and leaves the screen unchanged.
            Log.w("SeriesDetails", "fetchTmdbDetails: ${e.message}")
        }
    }

    /**
     * Static helpers the activity's collaborators call, plus the aspect and episode-code tables.
     */
    companion object {
        /** A static field the decompiled Java reads before calling into the activity. */
        const val NONE = 0

        /** The aspect choices of the aspect dialog, by index: resize mode and forced ratio. */
        private val ASPECTS = listOf(
            AspectRatioFrameLayout.RESIZE_MODE_FIT to 0f, AspectRatioFrameLayout.RESIZE_MODE_FILL to 0f,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM to 0f, AspectRatioFrameLayout.RESIZE_MODE_FIT to 16f / 9f,
            AspectRatioFrameLayout.RESIZE_MODE_FIT to 4f / 3f, AspectRatioFrameLayout.RESIZE_MODE_FIT to 21f / 9f,
            AspectRatioFrameLayout.RESIZE_MODE_FIT to 1f,
        )

        /**
         * The patterns are tried in order, and the first match gives (season, episode):
         * "Show.S01E02" and "1x02" both give (1, 2).
         */
        private val EPISODE_CODES = listOf(
            Regex("S(\\d{1,2})[\\s._-]?E(\\d{1,3})", RegexOption.IGNORE_CASE),
            Regex("(\\d{1,2})x(\\d{1,3})"),
            Regex("Season[\\s._]?(\\d+)[\\s._-]*Episode[\\s._]?(\\d+)", RegexOption.IGNORE_CASE),
        )

        /**
         * The episode [delta] places from [current] in season order: past the end of a season it
         * goes on in the next (or, backwards, the last of the previous); null at either end or
         * without a current episode.
         */
        @JvmStatic
        fun nextEpisode(bySeason: Map<Int, List<Episode>>, current: Episode?, delta: Int): Episode? {
            // No current episode means nothing to step from.
            if (current == null) return null
            // The seasons are joined in map order, which for episodesBySeason is the order they
            // were inserted.
            val all = bySeason.values.flatten()
            val index = all.indexOfFirst { it.id == current.id }
            if (index < 0) return null
            // With {1: [a, b], 2: [c]}: from b, +1 gives c; from c, -1 gives b; from c, +1 gives
            // null.
            return all.getOrNull(index + delta)
        }

        /** Season and episode from a name such as "S01E02", "1x02" or "Season 1 Episode 2". */
        @JvmStatic
        fun parseEpisodeCode(activity: SeriesDetailsActivity?, name: String): Pair<Int, Int>? {
            // A match for the first pattern wins even if a later one would also match; an episode
            // number such as "S1E123" still fits the three digits allowed.
            for (regex in EPISODE_CODES) {
                val m = regex.find(name) ?: continue
                return Pair(m.groupValues[1].toInt(), m.groupValues[2].toInt())
            }
            return null
        }

        /** The M3U episodes of the series: the channels whose series key (SeriesActivity.normalizeKey) is its key. */
        @JvmStatic
        fun filterEpisodes(activity: SeriesDetailsActivity?, channels: List<Channel>, seriesKey: String, seriesName: String): List<Channel> =
            channels.filter { SeriesActivity.normalizeKey(it.name) == seriesKey }

        /** The Xtream series id: the one passed in, else the stored series of that name. */
        @JvmStatic
        suspend fun resolveXtreamSeriesId(activity: SeriesDetailsActivity, playlist: Playlist?): Int {
            // A positive series_id extra is used as it is; without a playlist the result is -1.
            if (activity.xtreamSeriesId > 0) return activity.xtreamSeriesId
            val pl = playlist ?: return -1
            val stored = ChannelRepository(activity).loadSeries(pl.id)
            // First an exact match ignoring case; then a stored name normalized by
            // SeriesActivity.normalizeTitle and compared with the series name; otherwise -1.
            return (stored.firstOrNull { it.name.equals(activity.seriesName, ignoreCase = true) }
                ?: stored.firstOrNull { SeriesActivity.normalizeTitle(it.name).equals(activity.seriesName, ignoreCase = true) })?.seriesId ?: -1
        }

        /**
         * The episodes of get_series_info as channels named "SxxEyy - title", each playing
         * /series/user/pass/id.ext; the series info fills the details on the way.
         */
        @JvmStatic
        suspend fun fetchXtreamEpisodes(activity: SeriesDetailsActivity, playlist: Playlist, seriesId: Int): List<Channel> {
            val user = playlist.username.orEmpty()
            val pass = playlist.password.orEmpty()
            // The callback-based fetch is turned into a suspending call; SeriesInfoCallback
            // resumes cont with the detail or null. A null result gives no episodes.
            val info = coroutineScope {
                suspendCancellableCoroutine<XtreamSeriesDetail?> { cont ->
                    launch { SeriesInfoFetcher.fetchSeriesInfo(playlist.url, user, pass, seriesId, SeriesInfoCallback(cont, seriesId)) }
                }
            } ?: return emptyList()
            // The details are bound on the main thread before the episodes are returned.
            withContext(Dispatchers.Main) { SeriesDetailsBinder(info, activity).bind() }
            // Season 1, episode 2, "Pilot" gives "S01E02 - Pilot". %02d pads to two digits but
            // does not cut, so episode 123 stays "123".
            return info.episodes.values.flatten().map { ep ->
                Channel(
                    id = ep.id,
                    name = String.format(Locale.ROOT, "S%02dE%02d - %s", ep.season, ep.episodeNum, ep.title),
                    streamUrl = XtreamApi.buildSeriesStreamUrl(playlist.url, user, pass, ep.id, ep.containerExtension),
                    cover = ep.movieImage,
                    groupTitle = activity.seriesName,
                    streamType = ChannelType.SERIES,
                )
            }
        }

        /** "1:02:03" from an hour on, else "2:03" (the movie player's time labels). */
        @JvmStatic
        fun formatDuration(ms: Long): String = VideoPlayerActivity.formatTime(ms / 1000L)

        /** The HTTP source of the player; [userAgent] replaces the default one when given. */
        @JvmStatic
        fun createRequestConfig(userAgent: String?): DataSource.Factory =
            DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true).apply { if (userAgent != null) setUserAgent(userAgent) }

        /** The episode ended: its position is kept and the controls come back. */
        @JvmStatic
        fun showPlaybackError(host: SeriesDetailsActivity) {
            // The position is saved first, while the player still reports it.
            host.saveProgress()
            host.refreshEpisodeLists()
            if (host.inFullscreen) host.showControls()
        }

        @JvmStatic
        fun languageName(code: String): String = VideoPlayerActivity.languageName(code)

        @JvmStatic
        fun buildSubtitleItems(activity: SeriesDetailsActivity): ArrayList<Any> = ArrayList(activity.buildSubtitleOptions())

        @JvmStatic
        fun showSubtitleDelay(activity: SeriesDetailsActivity, label: TextView) {
            // The delay is in milliseconds and is shown in seconds.
            val delay = activity.subtitleDelayMs
            // 1500 gives "+1.5 s", -500 gives "-0.5 s", and 0 gives "+0.0 s"; negative values
            // already carry their sign.
            label.text = (if (delay >= 0) "+" else "") + String.format(Locale.ROOT, "%.1f s", delay / 1000.0)
        }

        /** A button of the subtitle delay dialog that shifts the delay by [deltaMs]. */
        @JvmStatic
        fun createActionButton(context: Context, activity: SeriesDetailsActivity, display: TextView, label: String, deltaMs: Long): Button =
            Button(context).apply {
                text = label
                isFocusable = true
                // Each button shifts the delay by its own deltaMs and refreshes the display label.
                setOnClickListener(app.ui.SeekClickListener(activity, deltaMs, display))
            }

        @JvmStatic
        fun styleChip(fontSize: Float, view: TextView, selected: Boolean) {
            view.textSize = fontSize
            // A selected chip gets cyan text on a dark blue background; an unselected one gets
            // white text on a transparent background.
            view.setTextColor(if (selected) 0xFF00E5FF.toInt() else Color.WHITE)
            view.setBackgroundColor(if (selected) 0xFF0F1830.toInt() else Color.TRANSPARENT)
        }

        /** Restyles the subtitle line after a style choice. */
        @JvmStatic
        fun applyDetailsSubtitle(activity: SeriesDetailsActivity, button: TextView) {
            // Nothing is restyled until the fullscreen subtitle view is bound.
            activity.fsTvSubtitle?.let { app.player.PlayerUtilsKt.applySubtitleStyle(activity, it) }
        }
    }
}
