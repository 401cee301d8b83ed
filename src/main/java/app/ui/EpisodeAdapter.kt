/*
 * Binds a series' episode list into rows showing a season/episode label, a cleaned name, a poster,
 * a playing or paused highlight and watch progress. Each bind reads the activity's current
 * episode, last episode and watch state, so a row reflects changes to them only when it is bound
 * again. Clicks, long clicks, the row button and keys go to listener objects built with the
 * activity and the episode.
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

class EpisodeAdapter(
    private val activity: SeriesDetailsActivity,
    private val episodes: ArrayList<Episode>
) : RecyclerView.Adapter<ItemViewHolder2>() {

    override fun getItemCount(): Int = episodes.size

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int) =
        ItemViewHolder2(
            LayoutInflater.from(group.context)
                .inflate(R.layout.item_episode, group, false)
        )

    override fun onBindViewHolder(holder: ItemViewHolder2, position: Int) {
        val ep      = episodes[position]

        holder.title.text = activity.getString(R.string.episode_label, ep.season, ep.ep)

        // Strips a leading episode code, e.g. "S01E02 - Pilot" becomes "Pilot"; if nothing
        // remains, as with "S01E02 - ", the raw name is shown.
        val cleanName = ep.rawName
            .replace(Regex("^S\\d{1,2}E\\d{1,3}\\s*[-–]\\s*", RegexOption.IGNORE_CASE), "")
            .trim()
            .ifBlank { ep.rawName }
        holder.subtitle.text = cleanName

        // --- Play / Pause / Resume badge + progress ---
        val isPlaying = ep.id == activity.currentEpisode?.id
        // An episode that is both the current and the last one counts only as playing.
        val isPaused  = ep.id == activity.lastEpisode?.id && !isPlaying

        holder.divider.setBackgroundColor(
            when {
                isPlaying -> 0xFF00E5FF.toInt()
                isPaused  -> 0xFF006080.toInt()
                else      -> 0 // Color.TRANSPARENT
            }
        )
        holder.root.setBackgroundColor(
            when {
                isPlaying -> 0xFF0A1825.toInt()
                isPaused  -> 0xFF060D14.toInt()
                else      -> 0xFF08090F.toInt()
            }
        )
        holder.subtitle.setTextColor(
            if (isPlaying) 0xFFE8F4FF.toInt() else 0xFFD0D8E8.toInt()
        )

        // Set on every bind because recycled rows keep the flags and listener of their previous
        // episode; the listener gets this row's state.
        holder.root.isFocusable = true
        holder.root.isFocusableInTouchMode = true
        holder.root.onFocusChangeListener = FocusBackgroundListener(isPlaying, isPaused)

        // A null or blank poster shows the placeholder at reduced opacity instead.
        if (!ep.poster.isNullOrBlank()) {
            holder.icon.scaleType = ImageView.ScaleType.CENTER_CROP
            holder.icon.alpha = 1f
            val loader = Coil.imageLoader(holder.icon.context)
            val request = ImageRequest.Builder(holder.icon.context)
                .data(ep.poster)
                .target(holder.icon)
                .crossfade(true)
                .placeholder(R.drawable.onboard_playlist)
                .error(R.drawable.ic_episode_placeholder)
                .transformations(RoundedCornersTransformation(4f))
                .build()
            loader.enqueue(request)
        } else {
            holder.icon.scaleType = ImageView.ScaleType.CENTER
            // Cancels a poster request still pending for this recycled view.
            holder.icon.dispose()
            holder.icon.setImageResource(R.drawable.onboard_playlist)
            holder.icon.alpha = 0.45f
        }
        holder.icon.visibility = View.VISIBLE

        val ws = activity.watchState.of(ep.id)
        if (ws != null && ws.duration > 0L) {
            // Multiplies in Long before dividing and clamps to 0..100; e.g. position 5400 of 6000
            // gives 90, which also shows the badge.
            val pct = (ws.position * 100L / ws.duration).toInt().coerceIn(0, 100)
            holder.progress.progress   = pct
            holder.progress.visibility = View.VISIBLE
            holder.badge.visibility    = if (pct >= 90) View.VISIBLE else View.GONE
        } else {
            holder.progress.visibility = View.GONE
            // Without a known duration, the badge falls back to the stored watched flag.
            holder.badge.visibility    = if (activity.watchState.isWatched(ep.id)) View.VISIBLE else View.GONE
        }

        // The row click and the button use the same listener class with different integer
        // arguments.
        holder.root.setOnClickListener(SeriesEpisodeClickListener(activity, ep, 0))
        holder.root.setOnLongClickListener(ItemLongClickListener(activity, ep, 1))
        holder.button.setOnClickListener(SeriesEpisodeClickListener(activity, ep, 1))

        holder.root.setOnKeyListener(KeyEnterListener(activity, 3, ep))
    }
}
