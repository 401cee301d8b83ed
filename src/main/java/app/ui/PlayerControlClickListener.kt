/*
 * Handles taps on the video player's controls by switching on the integer action fixed at
 * construction and calling into VideoPlayerActivity. Several actions build a list of
 * label/selected pairs and pass it, with a selection listener, to activity.showOptionsDialog. For
 * audio tracks and sleep timers, the listener is built with the same source list the labels came
 * from. Other actions toggle activity state directly (rotation lock, controls lock, play/pause) or
 * seek. Action 15 builds a full settings dialog whose subtitle button rebuilds the list in place.
 */
package app.ui

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.AudioManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.Pair as ChipItem
import app.ui.PlayerSettingsCallback as StyleSelectListener
import app.ui.SettingsActionHandler as OptionSelectListener
import app.ui.TrackListAdapter as SettingsAdapter
import com.teltevo.player.R
import com.teltevo.player.VideoPlayerActivity
import java.util.Locale

/** Click handler shared by the player's control buttons; [action] selects which control was clicked. */
class PlayerControlClickListener(
    val activity: VideoPlayerActivity,
    val action: Int
) : View.OnClickListener {
    /**
     * The clicked view is ignored, so one listener type can serve any button. Action 6 and any
     * number not listed below both open the speed popup.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> { if (activity.pipSupported) activity.enterPip() }
            2 -> {
                val audioManager = activity.audioManager
                val currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                val maxVol = activity.maxVolume
                // Integer percentage of the music stream. For example, volume 7 of max 15 gives
                // 700 / 15 = 46, which marks the 50% chip. A max of 0 yields 0 instead of dividing
                // by zero.
                val pct = if (maxVol > 0) (currentVol * 100 / maxVol) else 0
                // The buckets do not overlap, so any pct from 0 to 100 marks exactly one chip. A
                // pct above 100 would mark none.
                val volOpts = listOf(
                    ChipItem("🔇  0%",   pct == 0),
                    ChipItem("🔈  25%",  pct in 1..25),
                    ChipItem("🔉  50%",  pct in 26..50),
                    ChipItem("🔊  75%",  pct in 51..75),
                    ChipItem("🔊  100%", pct in 76..100)
                )
                activity.showOptionsDialog(
                    "🔊  Volume  ($pct%)", volOpts,
                    StyleSelectListener(activity, 1)
                )
            }

            3 -> {
                val player = activity.player
                if (player == null) {
                    Toast.makeText(activity, activity.getString(R.string.no_player), Toast.LENGTH_SHORT).show()
                } else {
                    // If reading the tracks throws, a toast is shown and the return exits onClick
                    // entirely, so no dialog opens.
                    val tracksSnapshot = try {
                        // Only groups of track type 1 (audio)
                        player.currentTracks.groups
                            .filter { it.type == 1 }
                    } catch (e: Exception) {
                        Log.w("VideoPlayer", "currentTracks error: ${e.message}")
                        Toast.makeText(activity, activity.getString(R.string.no_audio_track_error), Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (tracksSnapshot.isEmpty()) {
                        Toast.makeText(activity, activity.getString(R.string.no_audio_tracks), Toast.LENGTH_SHORT).show()
                    } else {
                        val displayItems = tracksSnapshot.mapIndexed { audioIdx, trackGroupInfo ->
                            val tf = try { trackGroupInfo.getTrackFormat(0) } catch (_: Exception) { null }
                            // The blank check runs after uppercasing, so a group without a
                            // language reads as a 1-based "Track 2" in mixed case. That label then
                            // maps to the 🌐 flag.
                            val lang = (tf?.language ?: "").uppercase(Locale.ROOT).ifBlank { "Track ${audioIdx + 1}" }
                            val codecRaw = tf?.label ?: ""
                            val codec = if (codecRaw.isBlank()) "" else codecRaw
                            val ch = tf?.channelCount ?: 0
                            // Known layouts get names, so 6 channels shows "5.1". Other positive
                            // counts show as "3ch", and 0 or unknown adds nothing.
                            val chStr = when {
                                ch == 2 -> "Stereo"
                                ch == 1 -> "Mono"
                                ch == 6 -> "5.1"
                                ch == 8 -> "7.1"
                                ch > 0  -> "${ch}ch"
                                else    -> ""
                            }
                            // Only the exact two- or three-letter codes listed match. Any other
                            // first-three-character prefix falls through to 🌐.
                            val flag = when (lang.uppercase(Locale.ROOT).take(3)) {
                                "IT", "ITA" -> "🇮🇹"; "EN", "ENG" -> "🇬🇧"; "DE", "DEU" -> "🇩🇪"
                                "FR", "FRA" -> "🇫🇷"; "ES", "SPA" -> "🇪🇸"; "PT", "POR" -> "🇵🇹"
                                "RU", "RUS" -> "🇷🇺"; "JA", "JPN" -> "🇯🇵"; "KO", "KOR" -> "🇰🇷"
                                "ZH", "ZHO" -> "🇨🇳"; "AR",  "ARA" -> "🇸🇦"; "TR", "TUR" -> "🇹🇷"
                                "NL", "NLD" -> "🇳🇱"; "PL", "POL"  -> "🇵🇱"; "SV", "SWE" -> "🇸🇪"
                                "NO", "NOR" -> "🇳🇴"; "DA", "DAN"  -> "🇩🇰"; "FI", "FIN" -> "🇫🇮"
                                "HU", "HUN" -> "🇭🇺"; "CS", "CES"  -> "🇨🇿"; "RO", "RON" -> "🇷🇴"
                                "HE", "HEB" -> "🇮🇱"; "FA", "FAR", "PER" -> "🇮🇷"; "UK", "UKR" -> "🇺🇦"
                                "EL", "ELL" -> "🇬🇷"; "HI", "HIN"  -> "🇮🇳"; "ID", "IND" -> "🇮🇩"
                                else        -> "🌐"
                            }
                            // For example, with label "Main", language "en" and 2 channels, this
                            // builds "🇬🇧  Main  EN · Stereo". A blank label leaves out its segment
                            // and separator.
                            val details = buildString {
                                append("$flag  ")
                                if (codec.isNotBlank()) append("$codec  ")
                                append(lang)
                                if (chStr.isNotBlank()) append(" · $chStr")
                            }
                            val isSelected = trackGroupInfo.isSelected
                            ChipItem(details, isSelected)
                        }
                        // This is -1 when no group is selected. Its indices line up with
                        // displayItems because both come from tracksSnapshot in the same order.
                        val currentSelected = tracksSnapshot.indexOfFirst { it.isSelected }
                        activity.showOptionsDialog(
                            "🎵  Audio Track", displayItems,
                            AudioTrackSwitchAction(tracksSnapshot, currentSelected, activity, player, displayItems, 1)
                        )
                    }
                }
            }

            // Durations are in milliseconds, for example 5L * 60_000 = 300000 for "5 min".
            4 -> {
                val timerOpts = listOf(
                    ChipItem("❌  Off", 0L),
                    ChipItem("5 min",   5L * 60_000),
                    ChipItem("10 min",  10L * 60_000),
                    ChipItem("15 min",  15L * 60_000),
                    ChipItem("20 min",  20L * 60_000),
                    ChipItem("30 min",  30L * 60_000),
                    ChipItem("45 min",  45L * 60_000),
                    ChipItem("60 min",  60L * 60_000),
                    ChipItem("90 min",  90L * 60_000)
                )
                // The chip matching activity.sleepTimerMs exactly is marked; "Off" is never marked
                // because of the > 0 check.
                val activeLabel = activity.sleepTimerMs
                // The marked copy is what the dialog displays, while the listener gets timerOpts
                // with the durations.
                val oItemsRaw = timerOpts.map { option ->
                    ChipItem(
                        option.first,
                        option.second > 0 && option.second == activeLabel
                    )
                }

                activity.showOptionsDialog(
                    "💤  Sleep Timer", oItemsRaw,
                    OptionSelectListener(timerOpts, activity)
                )
            }

            5 -> {
                // Flipping the flag first lets the orientation, toast and tint below all read the
                // new state. Locking keeps the current orientation, and unlocking returns to
                // sensor-driven landscape.
                activity.rotationLocked = !activity.rotationLocked
                activity.requestedOrientation = if (activity.rotationLocked)
                    ActivityInfo.SCREEN_ORIENTATION_LOCKED
                else
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                Toast.makeText(activity,
                    if (activity.rotationLocked) "🔒 Rotation locked" else "🔓 Rotation free",
                    Toast.LENGTH_SHORT).show()
                if (activity.rotationLocked) {
                    // The button stays tinted while locked. Clearing the filter restores its
                    // normal look when free.
                    activity.btnRotate.setColorFilter(
                        Color.parseColor("#00E5FF"),
                        PorterDuff.Mode.SRC_IN
                    )
                } else {
                    activity.btnRotate.clearColorFilter()
                }
            }

            6 -> {
                activity.toggleSpeedPopup()
            }

            7 -> {
                // The tap does nothing unless the controls are locked.
                if (activity.controlsLocked) activity.showUnlockButton()
            }

            8 -> {
                // With no player, the tap is a no-op.
                val p = activity.player ?: return
                if (p.isPlaying) p.pause() else p.play()
            }

            9 -> {
                // Seeks 10 seconds back, while action 10 seeks 10 seconds forward.
                activity.seekBy(-10_000L)
            }

            10 -> {
                activity.seekBy(10_000L)
            }

            // Actions 11, 12 and 13 all call toggleLock.
            11 -> {
                activity.toggleLock()
            }

            12 -> {
                activity.toggleLock()
            }

            13 -> {
                activity.toggleLock()
            }

            14 -> {
                // The chip whose position equals activity.aspectIndex is marked as the current
                // ratio.
                val aOpts = activity.aspectOptions.mapIndexed { aIdx, aspOpt ->
                    ChipItem(aspOpt.label, aIdx == activity.aspectIndex)
                }

                activity.showOptionsDialog(
                    "📐  Aspect Ratio", aOpts,
                    StyleSelectListener(activity, 0)
                )
            }

            15 -> {
                // The view is inflated with no parent, so its sizing is set on the dialog window
                // after show.
                val dialogView = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_player_settings, null, false)

                val rv           = dialogView.findViewById<RecyclerView>(R.id.rvOptions)
                val tvTitle2     = dialogView.findViewById<TextView>(R.id.tvSettingsTitle)
                val btnCancel    = dialogView.findViewById<Button>(R.id.btnSettingsCancel)
                val btnSubtitles = dialogView.findViewById<Button>(R.id.btnCustomizeSubtitles)
                val btnSync      = dialogView.findViewById<Button>(R.id.btnSubtitleSync)

                // The title is cut to its first 26 characters before formatting.
                tvTitle2.text = activity.getString(R.string.settings_title,
                    activity.title.take(26))

                val dlg = AlertDialog.Builder(activity, R.style.PlayerDialog)
                    .setView(dialogView).create()

                // This is a var because the subtitle button replaces it with a freshly built list.
                var items = VideoPlayerActivity.buildSettingsItems(activity)
                val adapter = SettingsAdapter(dlg, activity, items, 1)
                rv.layoutManager = LinearLayoutManager(activity)
                rv.adapter = adapter

                // Without subtitle options, the button is disabled and states they are
                // unavailable.
                if (!activity.hasSubtitleOptions) {
                    btnSubtitles.text = activity.getString(R.string.subtitles_not_available)
                    btnSubtitles.isEnabled = false
                } else {
                    btnSubtitles.text = activity.getString(
                        if (activity.subtitleOptions.isEmpty()) R.string.subtitles_off
                        else R.string.subtitle_track_count
                    )
                    btnSubtitles.isEnabled = true
                }

                // After toggling, the rows are rebuilt and pushed to the same adapter so the open
                // dialog reflects the new state. The button label is recomputed the same way as at
                // setup.
                btnSubtitles.setOnClickListener {
                    activity.toggleSubtitles()
                    items = VideoPlayerActivity.buildSettingsItems(activity)
                    adapter.updateItems(items)
                    btnSubtitles.text = activity.getString(
                        if (activity.subtitleOptions.isEmpty()) R.string.subtitles_off
                        else R.string.subtitle_track_count
                    )
                }

                // The sync button appears only for enabled, non-embedded subtitles that have sync
                // options.
                if (activity.subtitlesEnabled && !activity.embeddedSubtitlesActive
                    && activity.syncOptions.isNotEmpty()) {
                    // Negative offsets already carry their minus sign, so only "+" is added. For
                    // example, 1500 shows "+1.5s" and -500 shows "-0.5s", while 0 shows the plain
                    // "⏱ Sync".
                    val syncSign = if (activity.syncOffsetMs >= 0) "+" else ""
                    btnSync.visibility = View.VISIBLE
                    btnSync.text = if (activity.syncOffsetMs == 0L) "⏱ Sync"
                    else "⏱ Sync ${syncSign}${activity.syncOffsetMs / 1000.0}s"
                    btnSync.setOnClickListener {
                        // The settings dialog closes before the sync options open.
                        dlg.dismiss()
                        activity.showSyncOptions()
                    }
                } else {
                    btnSync.visibility = View.GONE
                }

                btnCancel.setOnClickListener { dlg.dismiss() }
                dlg.show()
                // The width is set after show, at 52% of the screen width. For example, 1920 px
                // gives 998 px.
                dlg.window?.setLayout(
                    (activity.resources.displayMetrics.widthPixels * 0.52f).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            else -> activity.toggleSpeedPopup()
        }
    }
}
