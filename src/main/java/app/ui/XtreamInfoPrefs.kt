package app.ui

import android.content.Context

/**
 * Keeps the expiry the Xtream login reported (exp_date, epoch seconds) where the dashboard reads
 * it: preferences "XtreamInfo_<playlist id>", key "exp_date". An unlimited account ("N/A", null)
 * removes it.
 */
fun saveXtreamExpiry(context: Context, playlist: Playlist) {
    val prefs = context.getSharedPreferences("XtreamInfo_${playlist.id}", Context.MODE_PRIVATE)
    val seconds = playlist.expiryDate?.toLongOrNull()
    if (seconds != null && seconds > 0) prefs.edit().putLong("exp_date", seconds).apply()
    else prefs.edit().remove("exp_date").apply()
}
