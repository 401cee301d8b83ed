package app.player.ui

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.collect.TrackGroupList
import app.media.MediaPlayer
import app.media.MediaTrackGroup
import app.media.MediaTrackOverride
import app.media.engine.MediaPlaybackEngine
import app.media.options.TrackParams
import app.media.options.TrackParamsEditor
import app.media.ui.ActorResult
import app.media.ui.ButtonHelper
import app.player.engine.ExoPlaybackEngine
import app.player.engine.PlayerBase
import app.player.engine.PlayerWrapper
import app.player.selection.TrackOverride
import app.player.selection.TrackParamsBuilder
import app.player.selection.TrackSelectionParams
import app.player.tracks.TrackGroupInfo
import app.prefs.ParentalPrefs
import app.ui.DismissUpdateSender
import app.ui.Episode
import app.ui.SeriesResultsCallback
import app.ui.TrackListAdapter
import app.util.AppDispatchers
import app.util.CoroutineUtils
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
            0 -> {
                // Applies the chosen track as an override and closes the dialog.
                val ref = target as ResultHolder
                val n = context as PlayerWrapper
                val base = helper as TrackGroupInfo
                val e = extra as ActorErrorReport
                val player = n as PlayerBase
                // Without API level 29 support nothing is applied, the selection does not change
                // and the dialog stays open.
                if (player.supportsApiLevel(29)) {
                    val exo = player as ExoPlaybackEngine
                    val h = exo.currentTrackParams()
                    val builder = TrackParamsBuilder(h)
                    val override = TrackOverride(
                        base, TrackGroupList.of(e.trackIndex)
                    )
                    val group = override.group
                    // Clearing every override of this track type first leaves the new override as
                    // the only one for that type.
                    builder.clearOverrides(group.type)
                    builder.overrides[group] = override
                    // The chosen group's type may have been switched off earlier, so it is
                    // re-enabled together with the override.
                    builder.setTypeDisabled(e.group.trackGroup.type, false)
                    // All changes reach the player at once, in one params object built from an
                    // edited copy of the current params.
                    exo.applyTrackParams(TrackSelectionParams(builder))
                    // The list selection moves only after the params are applied, and the dialog
                    // is dismissed last.
                    ref.select(e.position)
                    val f = (ref.owner as DialogBinding)
                    f.dialog.dismiss()
                }
            }
            1 -> {
                // Disables the button while results are loaded.
                val btn = target as Button
                val act = context as SeriesDetailsActivity
                @Suppress("UNCHECKED_CAST")
                val res = helper as Ref.ObjectRef<Any?>
                val adapter = extra as TrackListAdapter
                btn.setText(act.getString(2131952212))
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
                    if (minutes > 0) act.getString(2131952500, minutes) else act.getString(2131952503)
                )
                act.showMessage(
                    if (minutes > 0) act.getString(2131952501, minutes)
                    else act.getString(2131952502)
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
                CoroutineUtils.launch(
                    CoroutineUtils.scope(AppDispatchers.background), null,
                    DismissUpdateSender(2, null), 3
                )
                // startActivity throws when no activity handles the link. The message replaces a
                // crash.
                try {
                    act.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
                    )
                } catch (e: Exception) {
                    act.showMessage(act.getString(2131951852))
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
                    subtitleButton.setText(act.getString(2131952556))
                    subtitleButton.setEnabled(true)
                }
            }
            else -> {
                // Applies the chosen track as an override and closes the dialog.
                val ref = target as ResultHolder
                // Any kind other than 0 to 4 lands here. The flow matches kind 0, using the media
                // track types.
                val n = context as MediaPlayer
                val pItem = helper as MediaTrackGroup
                val e = extra as ActorResult
                val player = n as PlayerBase
                if (player.supportsApiLevel(29)) {
                    val exo = player as MediaPlaybackEngine
                    val h = exo.currentTrackParams()
                    val builder = TrackParamsEditor(h)
                    val override = MediaTrackOverride(
                        pItem, TrackGroupList.of(e.trackIndex)
                    )
                    val group = override.group
                    builder.clearOverrides(group.type)
                    builder.overrides[group] = override
                    builder.setTypeDisabled(e.group.trackGroup.type, false)
                    exo.applyTrackParams(TrackParams(builder))
                    ref.select(e.position)
                    val f = (ref.owner as ButtonHelper)
                    f.dialog.dismiss()
                }
            }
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
