/*
 * Turns clicks on the series details screen into actions on the activity, picked by the integer
 * action code fixed at construction. Most codes call a single activity method. Others stop
 * playback and reset the player area, toggle the series in favorites, resume from saved watch
 * state, or open the subtitle, audio track, aspect ratio and sleep timer dialogs. Each dialog
 * builds its options from activity state and passes the choice to a separate listener or callback,
 * which is handed the activity. All shared state lives on the activity, so these handlers read and
 * write its fields directly.
 */
package app.ui

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player.ui.ButtonActionListener
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity
import kotlin.jvm.internal.Ref

/**
 * Several codes share an effect: 2 and 14 both seek back, 3 and 15 both seek forward, 4 and 8 both
 * toggle playback, and 1 and 13 both step to the next episode.
 */
class SeriesDetailsClickListener(
    val action: Int,
    val activity: SeriesDetailsActivity
) : View.OnClickListener {

    // ── Click ─────────────────────────────────────────────────────────────

    override fun onClick(v: View) {
        // Any code not listed falls to else, which only shows the unlock button while the screen
        // is locked.
        when (action) {

            0 -> activity.finish()

            1 -> activity.stepEpisode(1)

            // Seek offsets are in milliseconds, so -30_000L moves back thirty seconds.
            2 -> activity.seekBy(-30_000L)
            3 -> activity.seekBy(30_000L)

            4 -> activity.togglePlayback()

            // Stop playback and reset the player area
            5 -> {
                // saveProgress runs before anything is cleared, while currentEpisode and
                // currentStreamUrl still name the episode being stopped.
                activity.saveProgress()
                // With no player the stop is skipped, but the rest of the reset still runs.
                activity.player?.stop()
                activity.externalSubtitle = null
                activity.resetPlayerView()
                activity.tvPlayerHint.visibility = View.VISIBLE
                activity.epDetailStrip.visibility = View.GONE
                activity.currentEpisode = null
                activity.currentStreamUrl = null
                activity.playbackSession?.release()
                activity.hideControls()
            }

            6 -> activity.stepInlineEpisode(-1)
            7 -> activity.stepInlineEpisode(1)

            8 -> activity.togglePlayback()

            9 -> activity.exitFullscreen()

            // Play the first episode of the current list or season
            10 -> {
                // Falls back to the selected season's list when episodes is empty; if neither
                // gives an episode, the click does nothing. Start position 0L plays from the
                // beginning.
                val episode = activity.episodes.firstOrNull()
                    ?: activity.episodesBySeason[activity.selectedSeason]?.firstOrNull()
                    ?: return
                activity.playEpisode(episode, 0L)
            }

            11 -> activity.enterFullscreen()

            12 -> activity.stepEpisode(-1)
            13 -> activity.stepEpisode(1)

            14 -> activity.seekBy(-30_000L)
            15 -> activity.seekBy(30_000L)

            // ── Lock ──────────────────────────────────────────────────────

            16 -> {
                // This flag is what lets code 27 unlock and lets unknown codes show the unlock
                // button.
                activity.screenLocked = true
                activity.hideControls()
                activity.fsLockOverlay.visibility = View.VISIBLE
                activity.showLockOverlay()
                Toast.makeText(activity, activity.getString(R.string.screen_locked), Toast.LENGTH_SHORT).show()
            }

            17 -> cyclePlaybackSpeed()

            // ── Continue watching ─────────────────────────────────────────

            18 -> {
                // A null state means there is nothing saved for this series, so only a toast is
                // shown.
                val state = activity.watchState.seriesWatchState(activity.seriesId)
                if (state == null) {
                    Toast.makeText(activity, activity.getString(R.string.series_nothing_to_continue), Toast.LENGTH_SHORT).show()
                    return
                }
                val eid = state.episodeId
                // Searches the saved season first and then every season, so an episode whose
                // seasonKey is stale is still found by id.
                val ep = activity.episodesBySeason[state.seasonKey]?.firstOrNull { it.id == eid }
                    ?: activity.episodesBySeason.values.flatten().firstOrNull { it.id == eid }
                    ?: run {
                        Toast.makeText(activity, activity.getString(R.string.episode_not_found), Toast.LENGTH_SHORT).show()
                        return
                    }
                // The season is chosen from the episode's own season field, not from seasonKey,
                // before playback resumes at positionMs.
                activity.selectSeason(ep.season, true)
                activity.playEpisode(ep, state.positionMs)
            }

            19 -> showSubtitleDialog()
            20 -> showAudioTrackDialog()
            21 -> showAspectRatioDialog()
            22 -> showSleepTimerDialog()
            23 -> rotateScreen()

            24 -> activity.enterPictureInPicture()

            25 -> activity.showSettingsDialog()

            26 -> {
                val favorites = activity.favorites
                val prefs = favorites.prefs
                val sid = activity.seriesId
                // Membership sets the direction: a present id is removed and an absent one is
                // added, so each click flips the state. The stored set is a new copy written under
                // fav_ids, and the button is refreshed afterwards.
                if (sid in favorites.favoriteIds())
                    prefs.edit().putStringSet("fav_ids",
                        LinkedHashSet(favorites.favoriteIds()).also { it.remove(sid) }).apply()
                else
                    prefs.edit().putStringSet("fav_ids",
                        LinkedHashSet(favorites.favoriteIds()).also { it.add(sid) }).apply()
                activity.updateFavoriteButton()
            }

            27 -> {
                // Outside the locked state this click has no effect.
                if (activity.screenLocked) activity.unlockControls()
            }

            else -> if (activity.screenLocked) activity.showUnlockButton()
        }
    }

    // ── Subtitles ─────────────────────────────────────────────────────────

    private fun showSubtitleDialog() {
        // Subtitle options depend on the playing episode, so with nothing playing only a toast
        // appears.
        val episode = activity.currentEpisode
        if (episode == null) {
            Toast.makeText(activity, activity.getString(R.string.play_episode_first), Toast.LENGTH_SHORT).show()
            return
        }
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_series_subtitles, null, false)
        val recycler = view.findViewById<RecyclerView>(R.id.rvSubtitleOptions)
        val title = view.findViewById<TextView>(R.id.tvSubtitleDialogTitle)
        val searchButton = view.findViewById<Button>(R.id.btnSubtitleSearch)
        title.text = activity.getString(R.string.player_subtitles_title_fmt,
            activity.getString(R.string.season_episode_fmt, episode.season, episode.episodeNumber))
        val dialog = AlertDialog.Builder(activity, R.style.SeriesDialog).setView(view).create()
        // The list goes into a mutable holder shared with the search button listener, so that
        // listener gets a reference whose element can be replaced rather than a fixed list.
        val subtitles = Ref.ObjectRef<Any?>()
        val list = activity.buildSubtitleOptions()
        subtitles.element = list
        val adapter = DialogListAdapter(dialog, activity, list, 0)
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = adapter
        // During a search the button is disabled; otherwise its text depends on whether online
        // results already exist.
        if (activity.subtitlesLoading) {
            searchButton.text = activity.getString(R.string.player_subtitles_searching)
            searchButton.isEnabled = false
        } else {
            searchButton.text = activity.getString(if (activity.onlineSubtitles.isEmpty()) R.string.subtitle_search_online else R.string.subtitle_search_again)
            searchButton.isEnabled = true
        }
        searchButton.setOnClickListener(ButtonActionListener(searchButton, activity, episode, subtitles, adapter))
        val syncButton = view.findViewById<Button>(R.id.btnSubtitleSync)
        // The sync button is shown only when an external subtitle is set.
        if (activity.externalSubtitle != null) {
            syncButton.visibility = View.VISIBLE
            val offset = activity.subtitleOffsetMs
            // Offset is shown in seconds with an explicit plus sign: 1500 ms gives "Sync +1.5s"
            // and -2000 ms gives "Sync -2.0s", while zero shows plain "Sync".
            syncButton.text = if (offset == 0L) "\u23F1 Sync"
            else "\u23F1 Sync " + (if (offset >= 0L) "+" else "") + offset / 1000.0 + "s"
            syncButton.setOnClickListener(ButtonClickListener(dialog, 15, activity))
        } else {
            syncButton.visibility = View.GONE
        }
        // Stops the pending auto-hide of the controls while the dialog is open.
        activity.controlsHideJob?.cancel()
        dialog.setOnDismissListener(SeriesDismissListener(0, activity))
        dialog.show()
        // Width is set after show(): 52% of a 1920 px wide screen gives 998 px.
        dialog.window?.setLayout(
            (activity.resources.displayMetrics.widthPixels * 0.52f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    // ── Audio track ───────────────────────────────────────────────────────

    private fun showAudioTrackDialog() {
        // With no player, returns early and only shows a toast.
        val p = activity.player
            ?: return Toast.makeText(activity, activity.getString(R.string.no_media_for_tracks), Toast.LENGTH_SHORT).show()

        // Track type 1 is audio
        val audioGroups = p.currentTracks.groups.filter { it.type == 1 }
        if (audioGroups.isEmpty())
            return Toast.makeText(activity, activity.getString(R.string.no_audio_tracks), Toast.LENGTH_SHORT).show()

        // Is -1 when no audio group is selected; it is passed to the callback with the groups.
        val selectedIndex = audioGroups.indexOfFirst { it.isSelected }
        val options = audioGroups.mapIndexed { i, g ->
            val format  = try { g.getTrackFormat(0) } catch (e: Exception) { null }
            // A language such as "eng" becomes "ENG"; with no language the second group is
            // labelled "Track 2".
            val langCode = format?.language?.uppercase() ?: "Track ${i + 1}"
            val name    = format?.label?.let { if (it.isBlank()) null else it } ?: ""
            val ch      = format?.channelCount ?: 0
            // Only 1, 2, 6 and 8 channels get a name; any other count, including the default 0,
            // adds nothing.
            val chLabel = when (ch) { 1 -> "Mono"; 2 -> "Stereo"; 6 -> "5.1"; 8 -> "7.1"; else -> "" }
            // take(3) keeps "ENG" whole and cuts "Track 2" to "TRA", which falls to the else
            // symbol.
            val flag    = languageFlag(langCode.take(3))
            // The label is built as the flag, then the format label if one exists, then the
            // language code, then the channel name when one was found.
            val label = buildString {
                append("$flag  ")
                if (name.isNotBlank()) append("$name  ")
                append(langCode)
                if (chLabel.isNotBlank()) append(" \u00B7 $chLabel")
            }
            OptionItem(label, g.isSelected)
        }
        activity.showOptionDialog("\uD83C\uDFB5  Audio Track", options,
            AudioTrackSelectCallback(audioGroups, selectedIndex, activity, p, options, 0))
    }

    /**
     * Matches two- and three-letter uppercase codes; any other code gets the else symbol.
     */
    private fun languageFlag(code: String): String = when (code) {
        "AR", "ARA" -> "\uD83C\uDDF8\uD83C\uDDE6"
        "DE", "DEU" -> "\uD83C\uDDE9\uD83C\uDDEA"
        "EN", "ENG" -> "\uD83C\uDDEC\uD83C\uDDE7"
        "ES", "SPA" -> "\uD83C\uDDEA\uD83C\uDDF8"
        "FR", "FRA" -> "\uD83C\uDDEB\uD83C\uDDF7"
        "IT", "ITA" -> "\uD83C\uDDEE\uD83C\uDDF9"
        "JA", "JPN" -> "\uD83C\uDDEF\uD83C\uDDF5"
        "PT", "POR" -> "\uD83C\uDDF5\uD83C\uDDF9"
        "RU", "RUS" -> "\uD83C\uDDF7\uD83C\uDDFA"
        "TR", "TUR" -> "\uD83C\uDDF9\uD83C\uDDF7"
        "ZH", "ZHO" -> "\uD83C\uDDE8\uD83C\uDDF3"
        else -> "\uD83C\uDF10"
    }

    // ── Playback speed ────────────────────────────────────────────────────

    private fun cyclePlaybackSpeed() {
        // Goes from 1.0 to 1.5 to 2.0 to 0.5 and back to 1.0. Any value outside those first three,
        // including one set elsewhere, resets to 1.0.
        activity.playbackSpeed = when (activity.playbackSpeed) {
            1.0f -> 1.5f
            1.5f -> 2.0f
            2.0f -> 0.5f
            else -> 1.0f
        }
        // withSpeed changes only the speed and keeps the other playback parameters. With no player
        // the new speed is still stored and shown.
        activity.player?.apply {
            setPlaybackParameters(playbackParameters.withSpeed(activity.playbackSpeed))
        }
        // Shows for example "1.5x"; 1.0f prints as "1.0x".
        activity.fsTvSpeed.text = "${activity.playbackSpeed}x"
    }

    // ── Sleep timer ───────────────────────────────────────────────────────

    private fun showSleepTimerDialog() {
        // setItems passes the chosen position to the listener, so that position refers to this
        // array's order.
        val choices = arrayOf("Off (disabled)", "End of episode", "5 minutes", "10 minutes", "15 minutes",
            "20 minutes", "30 minutes", "45 minutes", "60 minutes", "90 minutes")
        val timer = activity.sleepTimerSetting
        // -1 means end of episode and a positive value means a running countdown. For example,
        // 150000 ms left shows "2m 30s left", and an expired end time shows "0m 0s left".
        val status = when {
            timer == -1L -> "end of episode"
            timer > 0L -> {
                val left = (activity.sleepTimerEndAt - System.currentTimeMillis()).coerceAtLeast(0L)
                "${left / 60_000L}m ${left % 60_000L / 1000}s left"
            }
            else -> "off"
        }
        val dialog = AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_MinWidth)
            .setTitle(activity.getString(R.string.player_sleep_timer_fmt, status))
            .setItems(choices, DialogClickListener2(activity, 1))
            .show()
        // Same as the subtitle dialog: controls stay visible until dismissal is handled.
        activity.controlsHideJob?.cancel()
        dialog.setOnDismissListener(SeriesDismissListener(1, activity))
    }

    // ── Rotation ──────────────────────────────────────────────────────────

    private fun rotateScreen() {
        // Toggles between pinning the current orientation and letting the sensor choose between
        // the landscape orientations.
        activity.rotationLocked = !activity.rotationLocked
        @Suppress("SourceLockedOrientationActivity")
        activity.requestedOrientation = if (activity.rotationLocked)
            ActivityInfo.SCREEN_ORIENTATION_LOCKED
        else
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // The rotate button is optional; while locked it is tinted with the given ARGB literal,
        // and otherwise it is white.
        activity.fsBtnRotate?.setColorFilter(
            if (activity.rotationLocked) 0xFF00E5FF.toInt() else Color.WHITE,
            PorterDuff.Mode.SRC_IN
        )
        Toast.makeText(
            activity,
            if (activity.rotationLocked) "\uD83D\uDD12 Rotation locked"
            else "\uD83D\uDD13 Rotation auto",
            Toast.LENGTH_SHORT
        ).show()
    }

    // ── Aspect ratio ──────────────────────────────────────────────────────

    private fun showAspectRatioDialog() {
        // Resize modes: 0 fit, 3 fill, 4 zoom
        val ratios = listOf(
            Opt("\u2B1C  Fit", 0, 0f),
            Opt("\u2B1B  Fill", 3, 0f),
            Opt("\uD83D\uDD0D  Zoom", 4, 0f),
            Opt("\u2194\uFE0F  16 : 9", 0, 16f / 9f),
            Opt("\uD83D\uDCFA  4 : 3", 0, 4f / 3f),
            Opt("\uD83C\uDFA6  21 : 9", 0, 21f / 9f),
            Opt(
                "\u2B21  1 : 1",
                0,
                1f
            ))
        // Each option's position is compared with aspectIndex, so aspectIndex 3 marks the 16 : 9
        // row as chosen.
        val options = ratios.mapIndexed { i, _ -> OptionItem(ratios[i].label, i == activity.aspectIndex) }
        // The callback receives only code 2 and the activity, not the ratios list.
        activity.showOptionDialog("\uD83D\uDCD0  Aspect Ratio", options, OptionSelectedCallback(2, activity))
    }
}
