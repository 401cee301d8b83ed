/*
 * Shows cast members as cards with name, character and a circle-cropped profile picture loaded
 * through Coil, falling back to a placeholder poster. Each card is focusable for key navigation
 * but not focused by touch, and gets a focus highlight listener.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.teltevo.player.R

class PosterCardAdapter(private val items: ArrayList<CastMember2>) : RecyclerView.Adapter<ChannelViewHolder4>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder4 {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_poster, parent, false)
        return ChannelViewHolder4(v)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder4, position: Int) {
        val row = holder.itemView
        val img = holder.iconView
        val cast = items[position]
        holder.titleView.text = cast.name
        holder.subtitleView.text = cast.character
        // Any pending load on a recycled view is disposed first, so a slow earlier request cannot
        // overwrite this member's picture.
        img.dispose()
        if (!cast.profileUrl.isNullOrBlank()) {
            img.scaleType = ImageView.ScaleType.CENTER_CROP
            val loader = Coil.imageLoader(img.context)
            val request = ImageRequest.Builder(img.context)
                .data(cast.profileUrl)
                .target(img)
                .crossfade(true)
                .placeholder(R.drawable.placeholder_poster)
                .error(R.drawable.placeholder_poster)
                .transformations(CircleCropTransformation())
                .build()
            loader.enqueue(request)
        } else {
            // A blank or missing URL shows the placeholder centred without cropping; the same
            // placeholder also shows while loading and on error.
            img.setImageResource(R.drawable.placeholder_poster)
            img.scaleType = ImageView.ScaleType.CENTER
        }
        row.isFocusable = true
        row.isFocusableInTouchMode = false

        row.onFocusChangeListener = FocusHighlightListener(7)
    }
}
