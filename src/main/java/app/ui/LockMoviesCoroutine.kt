/*
 * Runs the menu action with value 3 only when the playlist status check passes and lock_movies is
 * unlocked.
 */
package app.ui

import app.prefs.ParentalPrefs as LockChecker
import com.teltevo.player.MainActivity

class LockMoviesCoroutine (private val activity: MainActivity) {

    suspend fun run(): Unit {
        val login = (MainActivity.Companion::checkPlaylistStatus)(activity)
        if (!login) return
        LockChecker(activity).runIfUnlocked("lock_movies", MainMenuAction(activity, 3))
    }
}
