/*
 * Loads guide programmes for a channel on Dispatchers.IO. If a programme is airing now or one is
 * upcoming, it fills and shows the fullscreen now/next strip. The view writes happen after
 * withContext returns, back on the caller's dispatcher.
 */
package app.ui

import android.view.View
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChannelListActivity.epgStripCoroutine(channel: Channel) {
    try {
        // With no active playlist nothing is loaded and the strip stays unchanged.
        val activePlaylist = playlist ?: return
        val programs = withContext(Dispatchers.IO) {
            EpgLoader2(this@epgStripCoroutine, channel, activePlaylist).load()
        }
        if (programs.isNotEmpty()) {
            val now = System.currentTimeMillis()
            // On API 24 and later the first configured locale is used; older versions fall back to
            // the single locale field.
            val timeFormat = java.text.SimpleDateFormat("HH:mm", if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale)
            // Both boundaries count as current. The next programme is the first in list order that
            // starts after now, so the result depends on the order the loader returns.
            val current = programs.find { it.startTime <= now && it.endTime >= now }
            val next = programs.find { it.startTime > now }
            
            // The strip is shown only if at least one of the two is found. The view for a missing
            // one is not hidden here.
            if (current == null && next == null) return
            
            fsEpgStripVisible = true
            fsEpgStrip.visibility = View.VISIBLE
            
            if (current != null) {
                fsTvCurrentProgram.text = getString(R.string.player_now_format, current.title, timeFormat.format(java.util.Date(current.endTime)))
                fsTvCurrentProgram.visibility = View.VISIBLE
            }
            if (next != null) {
                fsTvNextProgram.text = getString(R.string.player_next_format, next.title, timeFormat.format(java.util.Date(next.startTime)))
                fsTvNextProgram.visibility = View.VISIBLE
            }
        }
    } catch (e: Exception) {
        // EPG failures leave the strip unchanged
    }
}
