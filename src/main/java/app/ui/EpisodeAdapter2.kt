/*
 * Binds series episodes into poster rows of a RecyclerView. Each row shows a season and episode
 * title, a cleaned subtitle, and a marker and darker background when the episode matches the
 * activity's current one. A poster URL loads through Coil; without one, a dimmed placeholder icon
 * is shown. Because holders are recycled, every bind resets scale type, alpha, focus and click
 * state rather than relying on earlier values.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity

class EpisodeAdapter2(
    private val activity: SeriesDetailsActivity,
    eps: ArrayList<Episode>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val episodes: List<Episode> = eps

    override fun getItemCount(): Int = episodes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PosterViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.item_episode_poster, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PosterViewHolder2
        val imageView = viewHolder.image
        val root = viewHolder.root
        val episode = episodes[position]
        val episodeId = episode.id
        val poster = episode.poster
        val episodeName = episode.rawName
        // The row counts as current only when its id equals the id of the activity's current
        // episode.
        val isCurrent = episodeId == activity.currentEpisode?.id

        viewHolder.title.text = activity.getString(R.string.episode_season_number, episode.season, episode.episodeNumber)
        // Strips a leading code such as "S01E02 - Pilot" to "Pilot", ignoring case. If nothing is
        // left, the raw name is used instead.
        viewHolder.subtitle.text = episodeName.replace(Regex("^S\\d{1,2}E\\d{1,3}\\s*[-–]\\s*", RegexOption.IGNORE_CASE), "").trim().ifBlank { episodeName }
        viewHolder.indicator.visibility = if (isCurrent) View.VISIBLE else View.GONE
        root.apply {
            isFocusable = true
            // Focus comes from the D-pad rather than touch, and pressing down moves focus to the
            // seasons list.
            isFocusableInTouchMode = false
            nextFocusDownId = R.id.rv_seasons
            // The focus listener gets the same base colour as the initial background, so current
            // rows keep their distinct shade.
            onFocusChangeListener = FocusBackgroundListener2(if (isCurrent) 0xFF0A1825.toInt() else 0xFF0D0F1A.toInt())
            setBackgroundColor(if (isCurrent) 0xFF0A1825.toInt() else 0xFF0D0F1A.toInt())
        }
        if (!poster.isNullOrBlank()) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // Alpha is restored here because a recycled holder may still carry the 0.45 set by the
            // no-poster branch.
            imageView.alpha = 1f
            Coil.imageLoader(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(poster)
                    .target(imageView)
                    .crossfade(true)
                    .placeholder(R.drawable.ic_movie)
                    .error(R.drawable.ic_movie)
                    .transformations(RoundedCornersTransformation(4f))
                    .build()
            )
        } else {
            imageView.scaleType = ImageView.ScaleType.CENTER
            // Cancels any Coil request still bound to this recycled view, so an older poster
            // cannot land over the placeholder.
            imageView.dispose()
            imageView.setImageResource(R.drawable.ic_movie)
            imageView.alpha = 0.45f
        }
        root.setOnClickListener(SeriesEpisodeClickListener(activity, episode, 2))
    }
}
