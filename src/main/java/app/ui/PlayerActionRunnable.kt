package app.ui

import android.view.WindowInsets
import android.widget.Toast
import com.teltevo.player.R
import com.teltevo.player.VideoPlayerActivity
import compat.InsetsControllerHelper
import java.util.Locale

class PlayerActionRunnable(val activity: VideoPlayerActivity, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // Applies the first side-by-side aspect option if one exists, but the toast shows
                // even when none does.
                val idx = activity.aspectOptions.indexOfFirst { it.sideBySide }
                if (idx >= 0) activity.applyAspectOption(idx)
                Toast.makeText(activity, activity.getString(R.string.player_side_by_side), Toast.LENGTH_LONG).show()
            }
            1 -> activity.btnPlayPause.requestFocus()
            2 -> activity.btnPlayPause.requestFocus()
            3 -> {
                val controller = activity.window.insetsController
                if (controller != null) {
                    controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                    InsetsControllerHelper.configure(controller)
                }
            }
            4 -> activity.btnUnlock.requestFocus()
            5 -> activity.btnPlayPause.requestFocus()
            else -> {
                val options = activity.subtitleOptions
                val ep = activity.player ?: return
                try {
                    val groupsInfo = ep.currentTracks
                    // Track type 3 marks text (subtitle) groups
                    val textGroups = groupsInfo.groups.filter { it.type == 3 }
                    // With no player or no text groups, the existing options stay untouched.
                    if (textGroups.isEmpty()) return
                    // Old embedded entries are removed before re-adding, so repeated runs do not
                    // duplicate them.
                    options.removeAll { o -> o.key.startsWith("embedded://") }
                    val added = ArrayList<EmbeddedSubtitleChoice>()
                    textGroups.forEachIndexed { groupIndex, group ->
                        for (trackIndex in 0 until group.length) {
                            val trackInfo = try { group.getTrackFormat(trackIndex) } catch (e: Exception) { null }
                            // A track without a language gets a placeholder such as Track 1 for
                            // groupIndex 0.
                            val lang = trackInfo?.language?.takeIf { it.isNotBlank() } ?: "Track ${groupIndex + 1}"
                            val label = trackInfo?.label?.takeIf { it.isNotBlank() } ?: VideoPlayerActivity.languageName(lang)
                            // One choice is kept per three-letter code: "en" gives EN and "eng"
                            // gives ENG, so both stay, but two "en" tracks collapse into the first
                            // one's key. Placeholders all become TRA, so only the first track
                            // without a language is offered.
                            val iso3 = lang.uppercase(Locale.ROOT).take(3)
                            val key = "embedded://$groupIndex/$trackIndex"
                            if (added.none { it.langCode == iso3 }) {
                                added.add(EmbeddedSubtitleChoice(iso3, label, "Embedded", listOf(key)))
                                android.util.Log.d("VideoPlayer", "Embedded sub [$groupIndex/$trackIndex]: $label ($iso3)")
                            }
                        }
                    }
                    if (added.isNotEmpty()) {
                        // Index 0 puts the embedded tracks ahead of the other subtitle options.
                        options.addAll(0, added)
                        activity.hasSubtitleOptions = true
                        activity.btnSubtitles.setColorFilter(0xFF00E5FF.toInt(), android.graphics.PorterDuff.Mode.SRC_IN)
                        android.util.Log.d("VideoPlayer", "Detected ${added.size} embedded subtitle track(s)")
                        activity.onSubtitleOptionsChanged()
                    }
                } catch (e: Exception) {
                    android.util.Log.w("VideoPlayer", "detectEmbeddedSubtitles: ${e.message}")
                }
            }
        }
    }
}
