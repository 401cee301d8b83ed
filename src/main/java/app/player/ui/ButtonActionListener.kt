package app.player.ui

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.prefs.ParentalPrefs
import app.ui.DismissUpdateSender
import app.ui.Episode
import app.ui.SeriesResultsCallback
import app.ui.TrackListAdapter
import com.teltevo.player.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.teltevo.player.SeriesDetailsActivity
import com.teltevo.player.SettingsActivity
import com.teltevo.player.VideoPlayerActivity
import kotlin.jvm.internal.Ref

/**
 * Click listener shared by several buttons; [kind] selects which action runs
 * and how the four held objects are read.
 */
class ButtonActionListener(
    val target: Any?,
    val context: Any?,
    val helper: Any?,
    val extra: Any?,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            1 -> {
                // Disables the button while results are loaded.
                val btn = target as Button
                val act = context as SeriesDetailsActivity
                @Suppress("UNCHECKED_CAST")
                val res = helper as Ref.ObjectRef<Any?>
                val adapter = extra as TrackListAdapter
                btn.setText(act.getString(R.string.player_subtitles_searching))
                btn.setEnabled(false)
                // The loading flag is raised before the callback runs. The callback starts from an
                // empty list.
                act.isLoading = true
                SeriesResultsCallback(act, res, adapter, btn).invoke(emptyList())
            }
            2 -> {
                // Stores the watch limit typed in minutes and updates the label.
                val editText = target as EditText
                val n = context as ParentalPrefs
                val tv = helper as TextView
                val act = extra as SettingsActivity
                // Empty or non-numeric text becomes 0, which turns the limit off.
                val minutes = editText.text.toString().trim().toIntOrNull() ?: 0
                val prefs = n.prefs as SharedPreferences
                prefs.edit().putInt("watch_limit_minutes", minutes).apply()
                // A positive limit restarts the watch clock on every save. A value of 0 or less
                // drops the start time. A negative number is still stored as typed.
                if (minutes > 0) prefs.edit().putLong("watch_started_at", System.currentTimeMillis())
                    .apply() else prefs.edit().remove("watch_started_at").apply()
                tv.setText(
                    if (minutes > 0) act.getString(R.string.settings_watch_limit_label, minutes) else act.getString(R.string.settings_watch_limit_off)
                )
                act.showMessage(
                    if (minutes > 0) act.getString(R.string.settings_watch_limit_msg, minutes)
                    else act.getString(R.string.settings_watch_limit_off_msg)
                )
            }
            3 -> {
                // Hides the button, clears the trailing drawables and opens the link.
                val btnUpdate = target as View
                val txt = context as TextView?
                val act = helper as SettingsActivity
                val apkUrl = extra as String
                btnUpdate.visibility = View.GONE
                // Only the start drawable is kept. The top, end and bottom drawables are cleared.
                txt?.setCompoundDrawablesRelative(
                    txt.compoundDrawablesRelative[0], null, null, null
                )
                // The dismiss is sent in the background before the link opens. It is sent even
                // when no app can open the link.
                CoroutineScope(Dispatchers.IO).launch { DismissUpdateSender().send() }
                // startActivity throws when no activity handles the link. The message replaces a
                // crash.
                try {
                    act.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
                    )
                } catch (e: Exception) {
                    act.showMessage(act.getString(R.string.error_no_browser))
                }
            }
            4 -> {
                // Reloads the subtitle items into the list, or reports that there are none.
                val act = target as VideoPlayerActivity
                @Suppress("UNCHECKED_CAST")
                val settingsItemsRef = context as Ref.ObjectRef<Any?>
                val adapter = helper as TrackListAdapter
                val subtitleButton = extra as Button
                // With no subtitle options, the list, the shared reference and the button are left
                // untouched.
                if (act.subtitleOptions.isEmpty()) {
                    Toast.makeText(act, act.getString(2131952560), Toast.LENGTH_SHORT).show()
                } else {
                    val fresh = VideoPlayerActivity.collectSubtitleItems(act)
                    // The shared reference and the adapter get the same list, so both hold what is
                    // shown.
                    settingsItemsRef.element = fresh
                    adapter.items = fresh
                    adapter.refresh()
                    subtitleButton.setText(act.getString(R.string.subtitle_search_again))
                    subtitleButton.setEnabled(true)
                }
            }
            // Kind 0 and the kinds above 4 were the ExoPlayer/media3 PlayerControlView
            // track-selection clicks merged into this class; the players' own controls do that.
            else -> Unit
        }
    }

    /**
     * Builds the listener for the series details button; the episode is not used.
     */
    constructor(
        btn: Button?,
        act: SeriesDetailsActivity?,
        @Suppress("UNUSED_PARAMETER") sourceEpisode: Episode?,
        res: Ref.ObjectRef<Any?>?,
        adapter: TrackListAdapter?,
    ) : this(
        btn, act, res, adapter, 1
    )
}
