/*
 * Loads the replay guide for one channel and renders it into ReplayActivity. The program fetch
 * runs on Dispatchers.IO over the whole span of the activity's day items. Everything after it runs
 * in the caller's context and writes activity state directly: the day adapter, the selected day,
 * the shared program item list, and the visibility of the progress, empty-message and list views.
 * Results are dropped if the coroutine was cancelled or the selected channel changed meanwhile,
 * and the loading overlay is hidden on every exit path.
 */
package app.ui

import android.util.Log
import android.view.View
import app.stream.FieldComparator
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class ReplayProgramsLoader(
    private val activity: ReplayActivity,
    private val channel: Channel,
    private val autoSelect: Boolean,
    private val dataSource: Playlist
) : suspend (CoroutineScope) -> Unit {
    /**
     * Lets the object be passed straight to launch as its block; the scope becomes the receiver of
     * load, so isActive reads that scope's state.
     */
    override suspend fun invoke(scope: CoroutineScope) = scope.load()

    private suspend fun CoroutineScope.load() {
            val dayFmt = activity.dateFormat
            val days = activity.dayItems
            try {
                // An empty day list makes minOf throw NoSuchElementException, which lands in the
                // generic catch and shows the error message.
                val fetchFrom = days.minOf { it.getCalMs() }
                // Adds one day in milliseconds so the last day is covered to its end; with days
                // starting at D0 through D6, the window is D0 up to D6 plus 24 hours.
                val fetchTo = days.maxOf { it.getCalMs() } + 86_400_000L

                val now = System.currentTimeMillis()
                // Keeps only programs that overlap the window and orders them with
                // FieldComparator(25); the overlap test is strict, so a program ending exactly at
                // fetchFrom is dropped.
                val allPrograms   = withContext(Dispatchers.IO) {
                    ReplayProgramLoader(activity, channel, dataSource, fetchFrom, fetchTo).run()
                }
                    .filter { it.startTime < fetchTo && it.endTime > fetchFrom }
                    .sortedWith(FieldComparator(25))

                // Returns without touching the UI after cancellation; the finally block still
                // hides the overlay.
                if (!isActive) return
                // The selected channel may have changed while loading — discard stale result
                if (activity.getSelectedChannel()?.getId() != channel.getId()) return

                // Build filtered day list — only days that have at least one program
                val filteredDays = days.filter { day ->
                    val dayStart = day.getCalMs()
                    val dayEnd   = dayStart + 86_400_000L
                    // A program running from 23:30 to 00:30 overlaps both days, so it keeps both
                    // days in the list.
                    allPrograms.any { it.startTime < dayEnd && it.endTime > dayStart }
                }

                activity.dayAdapter?.setItems(filteredDays)
                // When the previously selected day has no programs, selection falls back to today,
                // then to the first remaining day, or to null when none remain; the adapter is
                // then redrawn so its highlight follows.
                if (activity.selectedDay !in filteredDays) {
                    val selectedDay = filteredDays.firstOrNull { it.isToday }
                        ?: filteredDays.firstOrNull()
                    activity.setSelectedDay(selectedDay)
                    activity.dayAdapter?.notifyDataSetChanged()
                }

                // The active day is used only once: focus scrolls to its position after layout via
                // post, and the day is cleared so later loads do not refocus.
                activity.getActiveDay()?.let { day ->
                    val idx = filteredDays.indexOf(day)
                    if (idx >= 0) activity.getDaysRecycler().post(FocusScrollRunnable(activity, idx, 5))
                    activity.clearActiveDay()
                }

                val groups: List<BaseStub> = buildList {
                    for (day in filteredDays) {
                        val dayStart = day.getCalMs()
                        val dayEnd   = dayStart + 86_400_000L
                        // Programs are regrouped per day and sorted with FieldComparator(26), so a
                        // program that spans midnight appears under each day it overlaps.
                        val programs = allPrograms
                            .filter { it.startTime < dayEnd && it.endTime > dayStart }
                            .sortedWith(FieldComparator(26))

                        if (programs.isEmpty()) continue

                        val label    = if (day.isToday) activity.getString(R.string.today)
                            else activity.getDayFormat().format(Date(day.getCalMs()))
                        // The subLabel, formatted with dateFormat, is also the key used below to
                        // find a day's header for scrolling.
                        val subLabel = dayFmt.format(Date(day.getCalMs()))

                        add(Header(label, subLabel))
                        programs.forEach { p ->
                            add(ProgramRow(ReplayProgram(p.startTime, p.endTime, p.getTitle(), p.getDescription(), p.getCategory())))
                        }
                    }
                }

                // The list is refilled in place, and the new adapter is built on this same list
                // object.
                activity.getProgramItems().clear()
                activity.getProgramItems().addAll(groups)
                activity.progressBar.visibility = View.GONE

                if (activity.getProgramItems().isEmpty()) {
                    activity.tvNoPrograms.text = activity.getString(R.string.no_program_guide)
                    activity.tvNoPrograms.visibility = View.VISIBLE
                    activity.tvReplayTitle.visibility = View.GONE
                } else {
                    activity.recyclerPrograms.visibility = View.VISIBLE
                    activity.setProgramAdapter(ReplayListAdapter(activity, activity.getProgramItems()))
                    activity.recyclerPrograms.adapter = activity.getProgramAdapter()

                    // Show the airing program's title; auto-play it only when autoSelect is set
                    val currentlyAiring = activity.getProgramItems().filterIsInstance<ProgramRow>().firstOrNull { it.program.isAiring && it.program.endMs > now }
                    // now was taken before the fetch, so a program that ended during loading can
                    // still count as airing here.
                    if (currentlyAiring != null) {
                        activity.tvReplayTitle.text = currentlyAiring.program.title
                        activity.tvReplayTitle.visibility = View.VISIBLE
                        if (autoSelect) activity.playProgramSilently(currentlyAiring.program)
                    } else {
                        // With nothing airing, the title shows the first program row in the list,
                        // or null if there is none.
                        val first2 = activity.getProgramItems().filterIsInstance<ProgramRow>().firstOrNull()
                        activity.tvReplayTitle.text = first2?.program?.title
                        activity.tvReplayTitle.visibility = View.VISIBLE
                    }

                    // Scroll to the selected/today day section
                    val targetDay = activity.selectedDay ?: days.firstOrNull { it.isToday }
                    // targetDay falls back to today from the unfiltered days; if that day was
                    // filtered out, no header matches and nothing scrolls.
                    if (targetDay != null) {
                        val targetLabel = dayFmt.format(Date(targetDay.getCalMs()))
                        val headerPos = activity.getProgramItems().indexOfFirst { it is Header && it.getSubLabel() == targetLabel }
                        if (headerPos >= 0) activity.recyclerPrograms.scrollToPosition(headerPos)
                    }
                }

            } catch (e: CancellationException) {
                // Rethrown so that cancellation propagates instead of showing the error message.
                throw e
            } catch (e: Exception) {
                // Skip the error UI when the scope is no longer active
                if (!isActive) return
                Log.e("ReplayActivity", "loadPrograms", e)
                activity.progressBar.visibility = View.GONE
                activity.tvNoPrograms.text = activity.getString(R.string.error_loading_programs)
                activity.tvNoPrograms.visibility = View.VISIBLE
            } finally {
                // Runs on success, early return, error and cancellation alike.
                activity.hideLoadingOverlay()
            }
    }
}
