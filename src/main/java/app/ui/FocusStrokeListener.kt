/*
 * A focus listener that changes a card's outline and highlight as focus moves. The three
 * constructor arguments are cast according to kind, so their roles differ between branches. Kind 0
 * styles a playlist card, kind 1 a replay channel card, and any other kind a replay day card. In
 * the last two branches, card is the activity and host is the view holder.
 */
package app.ui

import android.graphics.Color
import android.view.View
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.ReplayActivity

class FocusStrokeListener(
    private val state: Any,
    private val card: Any,
    private val host: Any,
    private val kind: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val playlist = state as Playlist
                val holder = card as MovieViewHolder
                val activity = host as PlaylistManagerActivity
                // The active playlist's stroke is left unchanged, but elevation below still
                // changes for every card.
                if (!playlist.isActive) {
                    holder.cardView.strokeColor = Color.parseColor(if (hasFocus) "#00D9FF" else "#1A3040")
                    holder.cardView.strokeWidth = if (hasFocus) activity.dpToPx(2f) else activity.dpToPx(1.5f)
                }
                holder.cardView.cardElevation = (if (hasFocus) activity.dpToPx(8f) else activity.dpToPx(2f)).toFloat()
                // Gaining focus passes it straight on to the card's favorite button.
                if (hasFocus) holder.favoriteButton.requestFocus()
            }
            1 -> {
                val channel = state as Channel
                val activity = card as ReplayActivity
                val holder = host as ChannelViewHolder3
                // Selection is matched by id, so a different object with the same id also counts
                // as selected.
                val isSelected = channel.id == activity.selectedChannel?.id
                holder.cardView.strokeWidth = if (hasFocus || isSelected) 2 else 0
                // Focus takes priority over selection: a focused card is white, a selected but
                // unfocused card is cyan, and any other card gets colour 0 with stroke width 0.
                holder.cardView.strokeColor = if (hasFocus) Color.WHITE else if (isSelected) 0xFF00D9FF.toInt() else 0
            }
            else -> {
                val day = state as DayItem
                val activity = card as ReplayActivity
                val holder = host as CategoryViewHolder
                // When no day is selected, the result is false; otherwise days are matched by
                // calMs.
                val isSelected = activity.selectedDay?.let { day.calMs == it.calMs } ?: false
                holder.cardView.strokeWidth = if (hasFocus || isSelected) 2 else 0
                holder.cardView.strokeColor = if (hasFocus) Color.WHITE else if (isSelected) 0xFF00D9FF.toInt() else 0
            }
        }
    }

}
