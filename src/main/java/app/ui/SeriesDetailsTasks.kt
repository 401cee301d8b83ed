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

/** Downloads the series' chosen subtitle file (externalSubtitle) into [file], a folder; null when it fails. */
fun downloadSubtitleFile(activity: SeriesDetailsActivity, file: File, seriesId: String): String? =
    activity.externalSubtitle?.let { SubtitleDownloader(it, activity, file).run() }

suspend fun parseSubtitleFile(path: String, activity: SeriesDetailsActivity): List<SubCue> = activity.subtitleLoadTask(path)

/** Online subtitle search results are the same rows as the stream's own tracks. */
typealias SubtitleManager = SubtitleTrackInfo

// EpisodeAdapter's names for an episode's stored position and duration.
val WatchPosition.position: Long get() = positionMs
val WatchPosition.duration: Long get() = durationMs

/** A subtitle track's URL, or its embedded://group/track key. */
val SubtitleResult.url: String get() = downloadUrl

/** The card FocusHandler kind 3 outlines while focused: a movie card (MovieAdapter). */
typealias EpisodeViewHolder = CardViewHolder2
