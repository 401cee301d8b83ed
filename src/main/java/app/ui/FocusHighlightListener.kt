/*
 * Gives a view a focus cue chosen by the type passed at construction. Each focus change runs one
 * branch: gaining focus sets the cue, and losing it sets the unfocused values. Types 0 and 5 do
 * nothing.
 */
package app.ui

import android.view.View
import android.widget.ImageView

/**
 * Values outside 0 to 6 fall through to the else branch's scale animation.
 */
class FocusHighlightListener(private val type: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (type) {
            // AddPlaylistActivity
            0 -> {
            }
            // ChannelListActivity
            1 -> {
                if (hasFocus) {
                    v.setBackgroundColor(0x44FFFFFF)
                } else {
                    v.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                }
            }
            // Scales to 1.12 on focus and back to 1.0 on loss over 200 ms, the same as the else
            // branch.
            2 -> {
                v.animate()
                    .scaleX(if (hasFocus) 1.12f else 1.0f)
                    .scaleY(if (hasFocus) 1.12f else 1.0f)
                    .setDuration(200)
            }
            // MoviesActivity
            3 -> {
                if (hasFocus) {
                    // Elevation rises together with the tint and drops back to 0 on loss, so the
                    // focused view draws above its neighbours.
                    v.elevation = 8f
                    v.setBackgroundColor(0x44FFFFFF)
                } else {
                    v.elevation = 0f
                    v.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                }
            }
            // PlaylistManagerActivity
            4 -> {
                (v as ImageView).setColorFilter(
                    if (hasFocus) 0xFF00D9FF.toInt()
                    else 0xFFFFFFFF.toInt()
                )
            }
            // SeriesActivity
            5 -> {
            }
            // SeriesActivity
            6 -> {
                // Same elevation and tint handling as type 3.
                if (hasFocus) {
                    v.elevation = 8f
                    v.setBackgroundColor(0x44FFFFFF)
                } else {
                    v.elevation = 0f
                    v.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                }
            }
            else -> {
                v.animate()
                    .scaleX(if (hasFocus) 1.12f else 1.0f)
                    .scaleY(if (hasFocus) 1.12f else 1.0f)
                    .setDuration(200)
            }
        }
    }
}
