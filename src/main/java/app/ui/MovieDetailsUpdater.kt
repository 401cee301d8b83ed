/*
 * Fills the activity's movie details views from already fetched metadata in one invoke call, which
 * touches views and so must run on the main thread. Empty, blank or non-positive values are
 * skipped rather than cleared, so those views keep their previous content. Images come from the
 * TMDB w500 path through Coil.
 */
package app.ui

import android.content.Intent
import androidx.core.net.toUri
import coil.load
import com.teltevo.player.MovieDetailsActivity

class MovieDetailsUpdater(
    private val activity: MovieDetailsActivity,
    private val plot: String,
    private val year: String,
    private val rating: Double,
    private val duration: Int,
    private val genres: List<String>,
    private val director: String,
    private val backdropPath: String,
    private val posterPath: String,
    private val skipPoster: Boolean,
    private val cast: List<CastMember>,
    private val trailer: String?,
) {
    fun invoke() {
        activity.progressLoading.visibility = android.view.View.GONE

        if (plot.isNotBlank()) activity.tvPlot.text = plot
        // Keeps the first four characters, so a date such as 2019-05-03 shows as 2019.
        if (year.isNotBlank()) activity.tvYear.text = year.take(4)
        if (rating > 0) {
            // Formats with one decimal in the default locale, so the separator may be a comma.
            activity.tvRating.text = "★ ${"%.1f".format(rating)}"
            activity.tvRating.visibility = android.view.View.VISIBLE
        }
        // Reads duration as minutes: 135 gives 135/60 = 2 and 135%60 = 15, shown as 2h 15m.
        if (duration > 0) activity.tvDuration.text = "${duration / 60}h ${duration % 60}m"
        if (genres.isNotEmpty()) activity.tvGenres.text = genres.joinToString(" • ")
        if (director.isNotBlank()) activity.tvDirector.text = director

        // Backdrop, falling back to the poster image
        if (backdropPath.isNotBlank()) {
            val bgUrl = "https://image.tmdb.org/t/p/w500" + backdropPath
            activity.imgBackdrop.load(bgUrl) {
                crossfade(false)
            }
        } else if (posterPath.isNotBlank()) {
            val bgUrl = "https://image.tmdb.org/t/p/w500" + posterPath
            activity.imgBackdrop.load(bgUrl) {
                crossfade(false)
            }
        }

        // Poster
        if (!skipPoster && posterPath.isNotBlank()) {
            val posterUrl = "https://image.tmdb.org/t/p/w500" + posterPath
            activity.imgPoster.load(posterUrl) {
                crossfade(false)
                placeholder(com.teltevo.player.R.drawable.ic_movie)
                error(com.teltevo.player.R.drawable.ic_movie)
            }
        }

        // Cast
        if (cast.isNotEmpty()) {
            activity.tvCastTitle.visibility = android.view.View.VISIBLE
            activity.recyclerCast.visibility = android.view.View.VISIBLE
            // Each call installs a new horizontal layout manager and a new adapter over the given
            // cast list.
            activity.recyclerCast.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
            activity.recyclerCast.adapter = CastAdapter(activity, cast)
        } else {
            activity.tvCastTitle.visibility = android.view.View.GONE
            activity.recyclerCast.visibility = android.view.View.GONE
        }

        // Trailer
        if (trailer != null) {
            activity.btnTrailer.visibility = android.view.View.VISIBLE
            val trailerKey: String = trailer
            activity.btnTrailer.setOnClickListener {
                val youtubeUrl = "https://www.youtube.com/watch?v=$trailerKey"
                val intent = Intent(Intent.ACTION_VIEW, youtubeUrl.toUri())
                activity.startActivity(intent)
            }
        }
    }
}
