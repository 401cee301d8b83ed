/*
 * Caches every child view a movie card needs, from text fields and poster images to badges and
 * action buttons, so binding code sets them without repeated lookups. All lookups run once when
 * the holder is built.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.R

/**
 * The inflated layout must contain every id below; because each property is declared non-null, a
 * missing id makes construction fail with a null-check exception.
 */
class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cardView: MaterialCardView = itemView.findViewById(R.id.movieCardView)
    val titleView: TextView = itemView.findViewById(R.id.movieTitle)
    val yearView: TextView = itemView.findViewById(R.id.movieYear)
    val ratingView: TextView = itemView.findViewById(R.id.movieRating)
    val durationView: TextView = itemView.findViewById(R.id.movieDuration)
    val genreView: TextView = itemView.findViewById(R.id.movieGenre)
    val posterView: ImageView = itemView.findViewById(R.id.moviePoster)
    val backdropView: ImageView = itemView.findViewById(R.id.movieBackdrop)
    val overlayView: View = itemView.findViewById(R.id.infoOverlay)
    /**
     * Focus background and selection border are separate views, so focus and selection can be
     * shown independently.
     */
    val focusView: View = itemView.findViewById(R.id.movieFocusBackground)
    val selectionView: View = itemView.findViewById(R.id.movieSelectionBorder)

    val newEpisodeView: TextView = itemView.findViewById(R.id.newEpisodeBadge)
    val progressView: TextView = itemView.findViewById(R.id.movieProgress)
    val seriesBadgeView: TextView = itemView.findViewById(R.id.seriesBadge)
    /**
     * The property named infoSection holds the view with id divider.
     */
    val infoSection: View = itemView.findViewById(R.id.divider)
    val plotView: TextView = itemView.findViewById(R.id.moviePlot)
    val favoriteButton: MaterialButton = itemView.findViewById(R.id.movieFavoriteButton)
    val watchedButton: MaterialButton = itemView.findViewById(R.id.movieWatchedButton)
    val playButton: MaterialButton = itemView.findViewById(R.id.moviePlayButton)
    val moreButton: MaterialButton = itemView.findViewById(R.id.movieMoreButton)
}
