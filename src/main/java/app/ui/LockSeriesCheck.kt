/*
 * When checkPlaylistStatus returns true, a MainMenuAction with mode 4 is registered as the
 * observer of the lock_series key in ParentalPrefs.
 */
package app.ui

import app.prefs.ParentalPrefs as PreferenceHolder
import com.teltevo.player.MainActivity

suspend fun MainActivity.lockSeriesCheck() {
    if (checkPlaylistStatus()) {
        val holder = PreferenceHolder(this)
        holder.observe("lock_series", MainMenuAction(this, 4))
    }
}
