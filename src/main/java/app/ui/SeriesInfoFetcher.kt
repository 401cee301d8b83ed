package app.ui

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.XtreamApi as PlaylistApi

/**
 * Fetches series info (seasons and episodes) from the Xtream Codes API
 * and delivers the result via the provided callback on the main dispatcher.
 */
object SeriesInfoFetcher {
    /**
     * Fetches series info for the given [seriesId] from the Xtream Codes API.
     *
     * @param server XC server base URL
     * @param username XC account username
     * @param password XC account password
     * @param seriesId The series identifier
     * @param callback Receives the fetched series info, or an error
     */
    suspend fun fetchSeriesInfo(
        server: String,
        username: String,
        password: String,
        seriesId: Int,
        callback: SeriesInfoCallback,
    ) {
        try {
            // The series id is appended after the action URL as an extra query parameter, e.g.
            // "&series_id=12".
            val url =
                PlaylistApi.buildPlayerApiUrlWithAction(server, username, password, "get_series_info") + "&series_id=$seriesId"
            val raw = PlaylistApi.fetchText(url)
            val info = PlaylistApi.parseSeriesInfo(raw)
            // The callback always runs on Main: (true, info, null), or (false, null, the message).
            withContext(Dispatchers.Main) { step<Unit>(ResultSuspend(callback, info, null)) }
        } catch (e: Exception) {
            Log.e("XtreamAPI", "getSeriesInfo error for id=$seriesId", e)
            withContext(Dispatchers.Main) { step<Unit>(ErrorReportJob(callback, e, null)) }
        }
    }
}
