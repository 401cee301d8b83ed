/*
 * Styles views as they gain or lose focus. The integer source picks which branch runs, and target
 * must be the object that branch casts to; a mismatch throws ClassCastException. Most branches
 * restyle a card, row or button, some also act on an activity (hiding the keyboard, detecting a
 * server URL, showing controls), and an unknown source does nothing.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RadioButton
import com.teltevo.player.AddPlaylistActivity
import com.teltevo.player.BouquetActivity
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.ReplayActivity
import app.ui.ChannelViewHolder5 as ProgramViewHolder

class FocusHandler(val source: Int, val target: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (source) {
            0 -> {
                val radioButton = target as RadioButton
                if (hasFocus) {
                    // The radio button gets a tinted background only while focused.
                    radioButton.setBackgroundColor(0x1A00D9FF.toInt())
                } else {
                    radioButton.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            1 -> {
                val activity = target as AddPlaylistActivity
                // The URL is checked only when the field loses focus. The info text is shown only
                // when parseServerUrl returns a value, and nothing here hides it again.
                if (!hasFocus) {
                    val serverUrl = AddPlaylistActivity.parseServerUrl(activity.etM3uUrl.text.toString().trim())
                    if (serverUrl != null) {
                        activity.infoText?.let {
                            it.visibility = View.VISIBLE
                            it.text = "⚡ Xtream server detected — will use fast API mode"
                        }
                    }
                }
            }
            2 -> {
                val activity = target as BouquetActivity
                if (!hasFocus) {
                    // The safe cast means a missing input service simply skips hiding the
                    // keyboard.
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
            3 -> {
                val vh = target as EpisodeViewHolder
                vh.cardView.apply {
                    strokeWidth = if (hasFocus) 4 else 0
                    // These literals exceed Int range, so Kotlin types them as Long, and toInt()
                    // yields the signed ARGB int the view expects.
                    strokeColor = 0xFF00D9FF.toInt()
                    elevation = if (hasFocus) 12f else 4f
                }
            }
            4 -> {
                val btnAddPlaylist = (target as PlaylistManagerActivity).btnAddPlaylist
                btnAddPlaylist.animate().alpha(if (hasFocus) 1f else 0.75f).setDuration(120).start()
            }
            // Unfocused controls are dimmed to 75% opacity. Gaining focus also calls
            // showFullscreenControls(false) on the activity.
            5 -> {
                val activity = target as ReplayActivity
                view.alpha = if (hasFocus) 1f else 0.75f
                if (hasFocus) activity.showFullscreenControls(false)
            }
            6 -> {
                val vh = target as ProgramViewHolder
                vh.card.apply {
                    strokeWidth = if (hasFocus) 2 else 0
                    // The stroke colour is cleared to 0 on blur, as well as the width.
                    strokeColor = if (hasFocus) 0xFFFFFFFF.toInt() else 0
                }
                vh.durationText.apply {
                    setBackgroundColor(if (hasFocus) 0xFF00D9FF.toInt() else 0x0A00D9FF.toInt())
                    setTextColor(if (hasFocus) 0xFF000000.toInt() else 0xFF00D9FF.toInt())
                }
            }
            // This uses the same card style as branch 3: a 4px stroke and elevation 12 when
            // focused, no stroke and elevation 4 otherwise.
            7 -> {
                val vh = target as PlaylistViewHolder
                vh.card.apply {
                    strokeWidth = if (hasFocus) 4 else 0
                    strokeColor = 0xFF00D9FF.toInt()
                    elevation = if (hasFocus) 12f else 4f
                }
            }
            8 -> {
                val item = target as SubItem
                // A new drawable is built on every change. The colour takes precedence in this
                // order: focused, then active item, then transparent; the white stroke is only
                // drawn while focused.
                view.background = android.graphics.drawable.GradientDrawable().apply {
                    setColor(if (hasFocus) 0xFF0D1A28.toInt() else if (item.isActive) 0xFF0A1825.toInt() else Color.TRANSPARENT)
                    if (hasFocus) setStroke(2, 0xFFFFFFFF.toInt())
                    cornerRadius = 6f
                }
            }
            9 -> {
                // This follows the same colour precedence as branch 8, applied directly as a flat
                // background with no stroke or corners.
                val row = target as SubRow
                (view as LinearLayout).setBackgroundColor(if (hasFocus) 0xFF0D1A28.toInt() else if (row.isActive) 0xFF0A1825.toInt() else Color.TRANSPARENT)
            }
            else -> {
            }
        }
    }
}
