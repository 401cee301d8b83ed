/*
 * Shows a list of cast members as poster rows. Each row shows the member's name and character and
 * a round profile image, or a placeholder when there is no image path, and gets click and focus
 * listeners. onCreateViewHolder inflates item_poster into a PosterViewHolder, which
 * onBindViewHolder casts back before filling it.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import coil.transform.CircleCropTransformation
import com.teltevo.player.MovieDetailsActivity
import com.teltevo.player.R

class CastAdapter(
    private val activity: MovieDetailsActivity?,
    private val cast: List<CastMember>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = cast.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast succeeds because onCreateViewHolder creates only PosterViewHolder, whatever the
        // view type; any other holder would throw ClassCastException.
        val poster = holder as PosterViewHolder
        val imageView = poster.poster
        val root = poster.itemView
        val item = cast[position]
        poster.title.text = item.name
        poster.subtitle.text = item.character
        val path = item.profilePath
        // A null or blank path skips the network load. The profile path is appended straight to
        // the w500 image base URL.
        if (!path.isNullOrBlank()) {
            imageView.load("https://image.tmdb.org/t/p/w500$path") {
                crossfade(false)
                placeholder(R.drawable.ic_channel_placeholder)
                error(R.drawable.ic_channel_placeholder)
                transformations(CircleCropTransformation())
            }
        } else {
            // Rows are recycled, so any request still running for this view's previous item is
            // cancelled first. Otherwise its image could arrive later and replace the placeholder.
            imageView.dispose()
            imageView.setImageResource(R.drawable.ic_channel_placeholder)
        }
        // The listeners are set again on every bind so that a reused row acts on its current item,
        // not on the one it showed before.
        root.isFocusable = true
        root.isFocusableInTouchMode = false
        root.setOnClickListener(ActionClickListener(activity, 4, item))
        root.onFocusChangeListener = FocusHighlightListener(2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_poster,
            parent,
            false
        )
        return PosterViewHolder(rootView)
    }
}
