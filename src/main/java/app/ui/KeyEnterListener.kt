/*
 * Turns a centre or Enter key press into a selection, with owner and item cast according to mode:
 * 0 picks a movie category, 1 opens the bouquet screen for a playlist, 2 picks a series category,
 * and any other mode plays an episode. Modes 0 and 2 act on key down, while 1 and the episode mode
 * act on key up; returning true consumes the event.
 */
package app.ui

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.teltevo.player.BouquetActivity
import com.teltevo.player.MoviesActivity
import com.teltevo.player.SeriesActivity
import com.teltevo.player.SeriesDetailsActivity

class KeyEnterListener(private val owner:Any, private val mode:Int, private val item:Any) : View.OnKeyListener {

    override fun onKey(
        view: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        when(mode) {
            0 -> {
                val activity = owner as MoviesActivity
                val category = item as CategoryItem4
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                            keyCode == KeyEvent.KEYCODE_ENTER)) {
                    activity.selectCategory(category.id)
                    return true
                }
                return false
            }
            1 -> {
                val adapter = owner as PlaylistAdapter
                val playlist = item as Playlist
                // Mode 1 fires on key up, not down, and passes the playlist's id and name as
                // extras to the bouquet screen.
                if (event.action == KeyEvent.ACTION_UP &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                            keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    val intent = Intent(adapter.activity, BouquetActivity::class.java).apply {
                        putExtra("playlist_id", playlist.id)
                        putExtra("playlist_name", playlist.name)
                    }
                    adapter.activity.startActivity(intent)
                    return true
                }
                return false
            }
            2 -> {
                val activity = owner as SeriesActivity
                val category = item as CategoryItem
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                            keyCode == KeyEvent.KEYCODE_ENTER)
                ) { activity.onCategorySelected(category.id); return true }
                return false
            }
            else -> {
                val activity = owner as SeriesDetailsActivity
                val episode = item as Episode
                // Centre and Enter are consumed on both down and up so neither event goes on to
                // other handlers, but playback starts only on up.
                return when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                        if (event.action == KeyEvent.ACTION_UP) {
                            activity.pipAutoEnabled = false
                            // Playback resumes from this episode's saved position, or from 0 when
                            // none is stored; automatic picture-in-picture is turned off first,
                            // and fullscreen is entered only if not already active.
                            val saved = activity.watchState.episodeWatchState(episode.id)
                            activity.playEpisode(episode, saved?.positionMs ?: 0L)
                            if (!activity.inFullscreen) activity.enterFullscreen()
                        }
                        true
                    }

                    else -> false
                }
            }
        }
    }
}
