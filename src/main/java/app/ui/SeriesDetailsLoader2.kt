/*
 * Downloads a subtitle file for a series on the IO dispatcher, parses it there too, and, when
 * parsing yields entries, hands them to the activity and shows the current subtitle delay.
 */
package app.ui

import android.widget.Toast
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity
import java.io.File
import kotlinx.coroutines.Dispatchers

suspend fun loadSeriesSubtitles(activity: SeriesDetailsActivity, file: File, seriesId: String) {
    val sourcePath = kotlinx.coroutines.withContext(Dispatchers.IO) { downloadSubtitleFile(activity, file, seriesId) }
    // A null path means the download failed, so the user is told and nothing is parsed.
    if (sourcePath == null) {
        Toast.makeText(
            activity,
            activity.getString(R.string.series_subtitle_download_failed),
            Toast.LENGTH_SHORT
        ).show()
        return
    }

    val list = kotlinx.coroutines.withContext(Dispatchers.IO) { parseSubtitleFile(sourcePath, activity) }
    if (list.isNotEmpty()) {
        activity.castList = list
        activity.selectedSubtitleUrl = sourcePath
        activity.loadSubtitles()
        val delay = activity.subtitleDelayMs
        // Negative delays already carry a minus sign, so only non-negative ones get a plus; 1500
        // ms passes "+" and 1.5.
        val sign = if (delay >= 0L) "+" else ""
        Toast.makeText(
            activity,
            activity.getString(R.string.series_subtitle_loaded, sign, delay / 1000.0),
            Toast.LENGTH_SHORT
        ).show()
    }
}
