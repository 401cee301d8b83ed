package app.ui

import android.widget.TextView
import com.teltevo.player.ReplayActivity

// The replay list rows under the names the adapters use
typealias Header = HeaderItem
typealias ProgramRow = ProgramItem

typealias ReplayItemBinding = ChannelViewHolder3
typealias ReplayFocusListener = FocusStrokeListener
typealias XtreamApiService = EpgManager

// The names the replay screen reads on a channel
val Channel.url: String get() = streamUrl
val Channel.categoryName: String? get() = groupTitle
// Neither the M3U import nor the channel table keeps a catch-up attribute
val Channel.catchup: String? get() = null

val CategoryViewHolder.subtitleView: TextView get() = countView

/** Stream ids of the playlist's channels that have an archive (SaveReplayPreferences). */
@Suppress("UNCHECKED_CAST")
suspend fun fetchReplayCategories(activity: ReplayActivity, playlist: Playlist): Set<String> =
    ReplayDelayedLoader(activity, playlist).run() as Set<String>

/** The EPG reload the replay screen starts while its fullscreen controls show. */
suspend fun Playlist.loadEpgData(activity: ReplayActivity) = activity.epgManager.syncItem(this)

// The getter-style names ReplayProgramsLoader reads
fun ReplayActivity.getSelectedChannel() = selectedChannel
fun ReplayActivity.setSelectedDay(day: DayItem?) { selectedDay = day }
fun ReplayActivity.getActiveDay() = activeDay
fun ReplayActivity.getDaysRecycler() = recyclerDays
fun ReplayActivity.getProgramItems() = programItems
fun Channel.getId() = id
fun DayItem.getCalMs() = calMs
fun HeaderItem.getSubLabel() = subLabel
fun EPGProgram.getTitle() = title
fun EPGProgram.getDescription() = description
fun EPGProgram.getCategory() = genre

// A programme's id in the fullscreen strip (ReplayMenuClickListener): its start, as stepProgram finds it
val ReplayProgram.id: Long get() = startMs
