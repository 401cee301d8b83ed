/*
 * Fills the series details screen from metadata that has already been resolved. Each field is
 * written only when its input has content, so blank strings, empty lists and zero numbers leave
 * the layout's existing text and visibility alone. The season and episode stats and the poster
 * have extra guards, so values already on screen are not overwritten.
 */
package app.ui

import android.view.View
import coil.load
import coil.transform.RoundedCornersTransformation
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity

internal class SeriesDetailsLoader4(
    private val plot: String,
    private val activity: SeriesDetailsActivity,
    private val year: String,
    private val language: String,
    private val rating: Double,
    private val genres: List<String>,
    private val credits: String,
    private val seasons: Int,
    private val episodes: Int,
    private val backdropPath: String,
    private val posterPath: String,
    private val cast: List<Any>,
) {
    fun run() {
        val ui = activity
        if (plot.isNotBlank()) {
            ui.tvPlot.text = plot
        }
        // The meta line joins whichever of category and year are present. With "Drama" and "2019"
        // it reads "Drama  •  2019", and with neither it is an empty string.
        val meta = listOfNotNull(
            ui.seriesCategory?.takeIf { it.isNotBlank() },
            year.takeIf { it.isNotBlank() },
        ).joinToString("  •  ")
        ui.tvMeta.text = meta
        if (language.isNotBlank()) {
            ui.tvStatLang.text = language.uppercase()
        }
        if (rating > 0) {
            // The star count is half of the 0–10 rating, truncated and capped at five. A rating of
            // 7.8 gives 3 stars, and 10 gives 5.
            val stars = "⭐".repeat(minOf(5, (rating / 2).toInt()))
            ui.tvRatingBar.text = "$stars  ${"%.1f".format(rating)} / 10"
            ui.tvRatingBar.visibility = View.VISIBLE
            ui.tvHeaderRating.text = "⭐ ${"%.1f".format(rating)}"
            ui.tvHeaderRating.visibility = View.VISIBLE
        }
        if (genres.isNotEmpty()) {
            ui.tvGenres.visibility = View.VISIBLE
            ui.tvGenres.text = genres.joinToString("  •  ")
        }
        if (credits.isNotBlank()) {
            ui.tvDirector.visibility = View.VISIBLE
            ui.tvDirector.text = ui.getString(R.string.details_creator, credits)
        }
        // Stats are only filled in while they still show the "—" placeholder
        if (ui.tvStatSeasons.text.toString().trim() == "—" && seasons > 0) {
            ui.tvStatSeasons.text = seasons.toString()
        }
        if (ui.tvStatEps.text.toString().trim() == "—" && episodes > 0) {
            ui.tvStatEps.text = episodes.toString()
        }
        if (backdropPath.isNotBlank()) {
            ui.backdropFrame.visibility = View.VISIBLE
            ui.imgBackdrop.load("https://image.tmdb.org/t/p/w1280$backdropPath") {
                crossfade(true)
            }
        }
        // The poster is loaded from the path only when seriesCover is null or blank, so an
        // existing cover stays.
        if (posterPath.isNotBlank() && ui.seriesCover.isNullOrBlank()) {
            ui.imgPoster.load("https://image.tmdb.org/t/p/w342$posterPath") {
                crossfade(true)
                transformations(RoundedCornersTransformation(6f))
            }
        }
        if (cast.isNotEmpty()) {
            // Only CastMember2 entries reach the adapter, and other items in the cast list are
            // dropped.
            val adapter = PosterCardAdapter(ArrayList(cast.filterIsInstance<CastMember2>()))
            ui.rvCast.adapter = adapter
            ui.rvCast.visibility = View.VISIBLE
        }
    }
}
