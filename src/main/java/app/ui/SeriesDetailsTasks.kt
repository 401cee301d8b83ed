package app.ui

import android.view.View
import android.widget.TextView
import app.stream.BaseViewHolder
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity
import com.teltevo.player.VideoPlayerActivity
import java.io.File

/*
 * The names SeriesDetailsActivity's helpers use for dialogs, rows and subtitle steps, bound to the
 * code in this package that carries them out.
 */

/** A row of an option dialog: its label and whether it is the current choice. */
typealias OptionItem = Pair<String, Boolean>

/** The aspect dialog's choice: SeriesDetailsCallback mode 2 sets resizeMode to the row index. */
typealias OptionSelectedCallback = SeriesDetailsCallback

/** The subtitle dialog's list: TrackListAdapter kind 0 (SubItem rows). */
typealias DialogListAdapter = TrackListAdapter

typealias Cue = SubCue

/** The audio dialog's choice: AudioTrackSwitchAction over the audio groups, kind 0 for this screen. */
fun AudioTrackSelectCallback(
    groups: List<Any>, selectedIndex: Int, activity: SeriesDetailsActivity, player: Any, options: List<OptionItem>, kind: Int
) = AudioTrackSwitchAction(ArrayList(groups), selectedIndex, activity, player, ArrayList<Pair<*, *>>(options), kind)

/** One row of the season list (MainListAdapter type 5, layout item_category_cell2). */
class SeriesDetailsHolder(v: View) : BaseViewHolder(v) {
    val container: View = itemView.findViewById(R.id.seasonRow)
    val titleView: TextView = itemView.findViewById(R.id.tvSeasonTitle)
    val subtitleView: TextView = itemView.findViewById(R.id.tvSeasonCount)
    val extra: View? = itemView.findViewById(R.id.seasonMarker)
}

fun parseSrt(raw: String): List<Cue> = VideoPlayerActivity.parseSrtCues(raw)

fun parseVtt(raw: String): List<Cue> = VideoPlayerActivity.parseVttCues(raw)

/** A subtitle file of this series: SubtitleDownloader keeps a local file where it is. */
fun downloadSubtitleFile(activity: SeriesDetailsActivity, file: File, seriesId: String): String? =
    SubtitleDownloader("file://" + file.absolutePath, activity, activity.cacheDir).run()

suspend fun parseSubtitleFile(path: String, activity: SeriesDetailsActivity): List<SubCue> = activity.subtitleLoadTask(path)

/** An episode row's background: lighter while focused, else the playing/paused/plain colour. */
class TvBackgroundListener(private val isPlaying: Boolean, private val isPaused: Boolean) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        v.setBackgroundColor(
            when {
                hasFocus -> 0xFF1A2A40.toInt()
                isPlaying -> 0xFF0A1825.toInt()
                isPaused -> 0xFF060D14.toInt()
                else -> 0xFF08090F.toInt()
            }
        )
    }
}

/** Online subtitle search results are the same rows as the stream's own tracks. */
typealias SubtitleManager = SubtitleTrackInfo

// EpisodeAdapter's names for an episode's stored position and duration.
val WatchPosition.position: Long get() = positionMs
val WatchPosition.duration: Long get() = durationMs

/** A subtitle track's URL, or its embedded://group/track key. */
val SubtitleResult.url: String get() = downloadUrl

/** An episode card (FocusHandler kind 3 outlines its card while focused). */
class EpisodeViewHolder(view: View) : BaseViewHolder(view) {
    val cardView: com.google.android.material.card.MaterialCardView = view as com.google.android.material.card.MaterialCardView
}
