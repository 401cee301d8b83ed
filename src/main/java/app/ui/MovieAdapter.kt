/*
 * Binds movie cards in a list adapter whose diffing comes from the activity's pagingState,
 * inflating a grid or compact card layout. Each bind fills the title, a rating line, a watched
 * badge and a Coil poster request sized to the activity's poster dimensions, then wires focus, key
 * and click listeners. The watched set and rating map are mutable and read at bind time, so
 * replacing them changes a card only when it is bound again.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import coil.Coil
import coil.dispose
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import com.teltevo.player.MoviesActivity
import com.teltevo.player.R
import app.ui.CardViewHolder2 as CardViewHolder
import app.ui.ImageLoadListener as PosterLoadListener
import app.ui.FocusHandler as FocusChangeListener

class MovieAdapter(
    private val activity: MoviesActivity,
    private val gridLayout: Boolean,
    var watchedSet: Set<String>,
    var ratingMap: Map<String, Float>
) : ListAdapter<MovieItem, CardViewHolder>(activity.pagingState) {

    override fun getItemCount(): Int = currentList.size

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int) =
        CardViewHolder(
            LayoutInflater.from(group.context)
                .inflate(
                    if (!gridLayout) R.layout.item_movie_compact
                    else R.layout.item_movie,
                    group, false
                )
        )

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val movie = currentList[position]

        // Title
        holder.subtitleView.text = movie.title

        // Rating, falling back to ratingMap when the item has none
        val rating = movie.rating.takeIf { it > 0.0 }
            ?: ratingMap[movie.movieId]?.toDouble()?.takeIf { it > 0.0 }
            ?: 0.0
        holder.titleView.run {
            if (rating > 0.0) {
                text = "⭐ ${"%.1f".format(rating)}"
                visibility = View.VISIBLE
            } else {
                text = ""
                visibility = View.GONE
            }
        }

        // Watched badge
        val isWatched = activity.initialLoadDone && movie.movieId in watchedSet
        holder.badgeView.visibility = if (isWatched) View.VISIBLE else View.GONE

        // Poster logic
        val logo = movie.logoUrl
        if (!logo.isNullOrBlank()) {
            holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER

            val request = ImageRequest.Builder(holder.imageView.context)
                .data(logo)
                .target(holder.imageView)
                .scale(Scale.FILL)
                .crossfade(0)
                .apply {
                    val pw = activity.posterWidth
                    val ph = activity.posterHeight
                    // Size is forced only when both dimensions are positive; the cache key
                    // includes them, so each poster size is cached separately.
                    if (pw > 0 && ph > 0) size(pw, ph)
                }
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .placeholder(R.drawable.movie)
                .error(R.drawable.movie)
                .memoryCacheKey("movie_${movie.movieId}_${activity.posterWidth}x${activity.posterHeight}")
                .listener(PosterLoadListener(holder))
                .build()

            Coil.imageLoader(holder.imageView.context).enqueue(request)
        } else {
            holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // Cancels a poster request still loading for this recycled card.
            holder.imageView.dispose()
            holder.imageView.setImageResource(R.drawable.movie)
        }

        // Focus handling
        holder.cardView.apply {
            isFocusable = true
            // Touch-mode focusability is decided from the mode at bind time.
            isFocusableInTouchMode = !holder.itemView.isInTouchMode
            onFocusChangeListener = null
            onFocusChangeListener = FocusChangeListener(3, holder)
            setOnKeyListener(KeyClickListener(2, holder))
        }

        holder.cardView.setOnClickListener(ActionClickListener(activity, 7, movie))
    }

    /** The badge set (favourite ids) and rating overrides, under the names the screen's helpers use. */
    var watchedIds: Set<String>
        get() = watchedSet
        /**
         * JvmName keeps this setter from clashing with the setWatchedIds function below on the
         * JVM; the ratings setter is renamed the same way.
         */
        @JvmName("assignWatchedIds") set(value) { watchedSet = value }
    var ratings: Map<String, Float>
        get() = ratingMap
        @JvmName("assignRatings") set(value) { ratingMap = value }

    fun setWatchedIds(ids: Set<String>) {
        watchedSet = ids
    }

    fun setRatings(map: Map<String, Float>) {
        ratingMap = map
    }

    /**
     * None of these setters notify the adapter; callers must refresh for visible cards to change.
     */
    fun setWatchedMovies(ids: Set<String>, map: Map<String, Float>) {
        watchedSet = ids
        ratingMap = map
    }
}
