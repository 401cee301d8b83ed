package app.ui

import com.teltevo.player.MoviesActivity
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// ------------------------------------------------------------
// loads ratings for each movie item in parallel
// ------------------------------------------------------------
// internal class defined outside the activity
internal class MovieSeriesLoader(
    private val channels: ArrayList<MovieItem>,
    private val activity: MoviesActivity
) {

    // The load function is a CoroutineScope extension function
    suspend fun CoroutineScope.load() {
        // Ratings collected by the parallel fetch jobs
        val ratingsList = Collections.synchronizedList(mutableListOf<Pair<MovieItem, Float>>())

        // One child job per item, sharing ratingsList, which is synchronized because the jobs may
        // append concurrently.
        val jobList = channels.map { channel ->
            launch {
                MovieRatingLoader(activity, channel, ratingsList).load(this)
            }
        }

        // Wait for all fetch jobs to complete
        jobList.forEach { it.join() }

        // Apply the collected ratings on the main thread
        if (ratingsList.isNotEmpty() && isActive) {
            // Skipped when no rating was collected or the scope was cancelled during the fetch.
            withContext(Dispatchers.Main) {
                RatingsUpdater(ratingsList, activity).update()
            }
        }
    }
}
