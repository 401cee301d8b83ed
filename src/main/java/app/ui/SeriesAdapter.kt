/*
 * Shows series items in a RecyclerView, as posters or as list rows depending on grid, with the
 * activity's DIFF_CALLBACK deciding which rows change on submit. Each bind sets the name, an
 * optional rating from ratings by series key and a watch badge from the activity's watch state. It
 * also loads the logo with Coil and attaches the focus, key and click handlers. Bind and recycle
 * both reset the card's scale and alpha, so a reused view keeps no leftover transform.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.teltevo.player.R
import com.teltevo.player.SeriesActivity

class SeriesAdapter(val activity: SeriesActivity, val grid: Boolean) :
    ListAdapter<SeriesItem, RecyclerView.ViewHolder>(SeriesActivity.DIFF_CALLBACK) {
    /**
     * Volatile, so a map swapped in from another thread is seen by later binds; rows show new
     * ratings only once they are rebound.
     */
    @Volatile
    var ratings: Map<String, Double> = emptyMap()

    override fun getItemCount(): Int = currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val vh = holder as PlaylistViewHolder
        val s : SeriesItem =  currentList[pos]
        vh.subtitle.text = s.name
        val rating = ratings[s.key]
        val ratingVal = rating ?: 0.0
        // A missing or zero rating hides the title view; 8.0 is shown as the star followed by
        // "8.0" in the default locale's number format.
        if (ratingVal > 0.0) {
            vh.title.text = "\u2b50 " + String.format("%.1f", ratingVal)
            vh.title.visibility = View.VISIBLE
        } else {
            vh.title.visibility = View.GONE
        }
        vh.badge.visibility = if (activity.watchState.seriesWatchState(s.key) != null) View.VISIBLE else View.GONE
        vh.thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
        val logo = s.logo
        Coil.imageLoader(vh.thumbnail.context).enqueue(ImageRequest.Builder(vh.thumbnail.context).data(logo).target(vh.thumbnail)
            .crossfade(false)
            .placeholder(R.drawable.ic_home)
            .error(R.drawable.ic_home)
            .listener(PosterLoadListener(s, vh))
            .build())
        vh.card.isFocusable = true
        // The card is focusable in touch mode only if the item view was not in touch mode at bind
        // time.
        vh.card.isFocusableInTouchMode = !vh.itemView.isInTouchMode
        vh.card.onFocusChangeListener = FocusHandler(7, vh)
        vh.card.setOnKeyListener(KeyClickListener(5, vh))
        vh.card.setOnClickListener { activity.openSeries(s) }
        vh.card.animate().cancel()
        vh.card.alpha = 1f
        vh.card.scaleX = 1f
        vh.card.scaleY = 1f
        vh.card.translationY = 0f
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(if (grid) R.layout.item_series_poster else R.layout.item_series_list, parent, false)
        return PlaylistViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val subtitle = (holder as PlaylistViewHolder).subtitle
        val lp = subtitle.layoutParams
        // Makes the subtitle fill the row width; a holder that already has MATCH_PARENT is
        // skipped, which avoids reassigning its layout params.
        if (lp != null && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            return
        }
        val newLp = subtitle.layoutParams
        if (newLp != null) {
            newLp.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        subtitle.layoutParams = newLp
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val vh = holder as PlaylistViewHolder
        vh.card.scaleX = 1f
        vh.card.scaleY = 1f
        vh.card.alpha = 1f

    }

    /** The activity hands over a copy of its visible list; DiffUtil works out the changes. */
    fun submit(list: List<SeriesItem>) = submitList(list)
}
