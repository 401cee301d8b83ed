/*
 * Copies the loaded seasons into the activity's map and hides the progress bar. With no seasons it
 * shows a message; otherwise it fills the stats and the season list and opens the first season. It
 * then either resumes the last-watched episode or plays the first episode, and finally posts a
 * deferred focus step.
 */
package app.ui

import android.view.View
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity

// Receives loaded series episodes and populates the UI.
class SeriesLoader2(
    private val activity: SeriesDetailsActivity,
    private val episodesBySeason: LinkedHashMap<Int, MutableList<Episode>>
) {
    fun run() {
        val episodesMap = activity.episodesBySeason
        activity.progressBar.visibility = View.GONE
        // The activity's own map is cleared and refilled rather than replaced, so any code holding
        // that map object sees the new seasons.
        episodesMap.clear()
        episodesMap.putAll(episodesBySeason)

        // On an empty result this returns before the stats, adapters and playback are set up. The
        // progress bar is already hidden.
        if (episodesMap.isEmpty()) {
            activity.tvNoEpisodes.text = activity.getString(R.string.no_episodes_available, activity.seriesName)
            activity.tvNoEpisodes.visibility = View.VISIBLE
            return
        }

        activity.tvStatSeasons.text  = episodesMap.size.toString()
        // For example, seasons of 10 and 8 episodes show 2 seasons and 18 episodes.
        activity.tvStatEps.text      = episodesMap.values.sumOf { it.size }.toString()

        activity.selectedSeason = episodesMap.keys.first()
        val seasonNums = episodesMap.keys.toList()
        val seasonAdapter = MainListAdapter(activity, seasonNums, 5)
        activity.episodeListAdapter = seasonAdapter
        activity.rvSeasons.adapter = seasonAdapter

        activity.showSeason(activity.selectedSeason, requestFocus = false)
        activity.updateContinueButton()
        activity.pipAutoEnabled = true

        // Auto-resume: if user had a last-watched episode, play that; otherwise play first
        val last = activity.watchState.seriesWatchState(activity.seriesId)
        var didResume = false
        // Resume needs more than five seconds watched, so a saved position of 4000 ms falls
        // through to the first episode. The episode is looked up in its saved season first, then
        // in every season.
        if (last != null && last.positionMs > 5000L) {
            val resumeEp = episodesMap[last.seasonNumber]?.find { it.id == last.episodeId }
                ?: episodesMap.values.flatten().find { it.id == last.episodeId }
            if (resumeEp != null) {
                activity.showSeason(resumeEp.season, requestFocus = true)
                activity.playEpisode(resumeEp, last.positionMs)
                didResume = true
            }
        }
        if (!didResume) {
            episodesMap[activity.selectedSeason]?.firstOrNull()?.let { activity.playEpisode(it, startPositionMs = 0L) }
        }

        // post queues the focus step to run on the UI thread after this method returns.
        activity.rvEpisodes.post(DeferredFocusRunnable(7, activity))
    }
}
