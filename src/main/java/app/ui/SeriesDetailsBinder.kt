/*
 * Copies a series' plot, director, genre and rating into the activity's views. Plot and director
 * are written only while their view is still empty or hidden, so values already shown are kept.
 * Genre replaces any earlier text whenever it is present. A rating that parses as a positive
 * number fills both a star string and a one-decimal score.
 */
package app.ui

import android.view.View
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity
import kotlin.math.min

internal class SeriesDetailsBinder(
    private val info: XtreamSeriesDetail,
    private val activity: SeriesDetailsActivity
) {
    /** Returns null when the rating is missing or not a number. */
    fun bind(): Unit? {
        val genre = info.genre
        val director = info.director
        val plot = info.plot

        if (!plot.isNullOrBlank() && activity.tvPlot.text.isBlank()) {
            activity.tvPlot.text = plot
        }
        if (!director.isNullOrBlank() && activity.tvDirector.visibility != View.VISIBLE) {
            activity.tvDirector.text = activity.getString(R.string.cast_prefix, director)
            activity.tvDirector.visibility = View.VISIBLE
        }
        if (!genre.isNullOrBlank()) {
            activity.tvGenres.text = genre
            activity.tvGenres.visibility = View.VISIBLE
        }
        return info.rating?.toDoubleOrNull()?.let { rating ->
            if (rating > 0) {
                // One star per two points, capped at five: 7.9 gives 3.95, which truncates to 3
                // stars.
                val stars = "\u2B50".repeat(min(5, (rating / 2).toInt()))
                activity.tvRatingBar.text = "$stars  ${"%.1f".format(rating)} / 10"
                activity.tvRatingBar.visibility = View.VISIBLE
                activity.tvHeaderRating.text = "\u2B50 ${"%.1f".format(rating)}"
                activity.tvHeaderRating.visibility = View.VISIBLE
            }
        }
    }
}
