/*
 * Binds the option rows of a track selection dialog, with kind choosing the row type: kind 0
 * expects SubItem rows and a SeriesDetailsActivity host, and any other kind expects SubRow rows
 * and a VideoPlayerActivity host. Both kinds share one row layout and one styling scheme. Each
 * row's click goes to a SubtitleMenuListener built with the dialog, and its focus changes go to a
 * FocusHandler. Callers replace the list through updateItems, or assign items and then call
 * refresh.
 */
package app.ui

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity
import com.teltevo.player.VideoPlayerActivity
import compat.PipHelper

class TrackListAdapter(
    private val dialog: AlertDialog,
    private val host: ActivityHolder,
    var items: List<Any>,
    private val kind: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * Both branches count the same list, so the result is items.size for every kind.
     */
    override fun getItemCount(): Int {
        return when (kind) {
            0 -> items.size
            else -> items.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (kind) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_track_option, parent, false)
                ItemViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_track_option, parent, false)
                ItemViewHolder(view)
            }            
        }
    }  
    
    /**
     * Every branch rewrites text colour, typeface, icon and background because recycled holders
     * keep the previous row's styling.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> with(holder as ItemViewHolder) {
                // The casts throw ClassCastException if, while kind is 0, a row is not a SubItem
                // or the host is not a SeriesDetailsActivity.
                val item2 = items[position] as SubItem

                title.text = item2.title
                subtitle.text = item2.subtitle
                subtitle.visibility = if (item2.subtitle.isNotBlank()) View.VISIBLE else View.GONE

                // Header is checked first, so a row that is both header and selected gets header
                // styling without the check icon.
                when {
                    item2.isHeader -> {
                        title.setTextColor(0xFF00E5FF.toInt())
                        title.typeface = Typeface.DEFAULT_BOLD
                        icon.visibility = View.GONE
                        root.setBackgroundColor(0xFF0A0D1A.toInt())
                    }
                    item2.isSelected -> {
                        title.setTextColor(0xFF00E5FF.toInt())
                        title.typeface = Typeface.DEFAULT_BOLD
                        icon.visibility = View.VISIBLE
                        icon.setColorFilter(0xFF00E5FF.toInt(), PorterDuff.Mode.SRC_IN)
                        root.setBackgroundColor(0xFF0A1825.toInt())
                    }
                    else -> {
                        title.setTextColor(0xFFD0D8E8.toInt())
                        title.typeface = Typeface.DEFAULT
                        icon.visibility = View.GONE
                        root.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                // Rows take focus with both D-pad and touch, which drives the FocusHandler set
                // below.
                root.isFocusable = true
                root.isFocusableInTouchMode = true
                // configureFocus is only called on API 26 and later, and only for kind 0 rows.
                if (Build.VERSION.SDK_INT >= 26) {
                    PipHelper.configureFocus(root)
                }
                root.onFocusChangeListener = FocusHandler(8, item2)
                // The trailing number is the mode passed to the listener: 1 here, 2 for the other
                // kind.
                root.setOnClickListener(SubtitleMenuListener(item2, dialog, host as SeriesDetailsActivity, 1))
            }
            else -> with(holder as ItemViewHolder) {
                // Any other kind needs SubRow rows and a VideoPlayerActivity host, or the casts
                // throw.
                val item1 = items[position] as SubRow
                
                title.text = item1.title
                subtitle.text = item1.subtitle
                subtitle.visibility = if (item1.subtitle.isNotBlank()) View.VISIBLE else View.GONE

                when {
                    item1.isHeader -> {
                        title.setTextColor(0xFF00E5FF.toInt())
                        title.typeface = Typeface.DEFAULT_BOLD
                        icon.visibility = View.GONE
                        root.setBackgroundColor(0xFF0A0D1A.toInt())
                    }
                    item1.isSelected -> {
                        title.setTextColor(0xFF00E5FF.toInt())
                        title.typeface = Typeface.DEFAULT_BOLD
                        icon.visibility = View.VISIBLE
                        icon.setColorFilter(0xFF00E5FF.toInt(), PorterDuff.Mode.SRC_IN)
                        root.setBackgroundColor(0xFF0A1825.toInt())
                    }
                    else -> {
                        title.setTextColor(0xFFD0D8E8.toInt())
                        title.typeface = Typeface.DEFAULT
                        icon.visibility = View.GONE
                        root.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                root.isFocusable = true
                root.isFocusableInTouchMode = true
                root.onFocusChangeListener = FocusHandler(9, item1)
                root.setOnClickListener(SubtitleMenuListener(item1, dialog, host as VideoPlayerActivity, 2))
            }
        }
    }
     

    /** Redraws the rows (after items was replaced). */
    fun refresh() = notifyDataSetChanged()

    /**
     * Swaps the list and rebinds every row; there is no per-item diffing, so row changes are not
     * animated.
     */
    fun updateItems(newItems: List<Any>) {
        items = newItems
        notifyDataSetChanged()
    }
}
