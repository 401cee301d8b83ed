/*
 * Fills the account stats views: each count is passed through CountFormatter, the cache size is
 * the sum of the three counts, and the last sync time becomes a relative label or a date.
 */
package app.ui

import app.R
import app.format.CountFormatter
import com.teltevo.player.AccountActivity

/** Updates account stats UI (counts, cache size, last updated). */
internal fun AccountActivity.accountStatsCoroutine(channelsCount: Int, moviesCount: Int, seriesCount: Int, lastSyncTime: Long?) {
    tvLiveCount.text = CountFormatter.format(channelsCount)
    tvMovieCount.text = CountFormatter.format(moviesCount)
    tvSeriesCount.text = CountFormatter.format(seriesCount)
    // The figure counts entries, not bytes; for example, 10 + 20 + 5 shows format(35) followed by
    // " entries".
    tvCacheSize.text = CountFormatter.format(channelsCount + moviesCount + seriesCount) + " entries"
    tvLastUpdated.text = if (lastSyncTime != null) {
        val diff = System.currentTimeMillis() - lastSyncTime
        // Thresholds are in milliseconds: a minute, an hour, a day and a week. A diff of 7,200,000
        // falls in the hours branch and shows 2. Anything a week or older is shown as an absolute
        // dd MMM yyyy date.
        when {
            diff < 60000 -> getString(R.string.just_now)
            diff < 3600000 -> getString(R.string.min_ago, diff / 60000)
            diff < 86400000 -> getString(R.string.hours_ago, diff / 3600000)
            diff < 604800000 -> getString(R.string.days_ago, diff / 86400000)
            else -> java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault()).format(java.util.Date(lastSyncTime))
        }
    } else getString(R.string.never)
}
