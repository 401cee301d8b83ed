package app.sort

import com.teltevo.player.MovieDetailsActivity

/**
 * A step posted to a view's queue once it is laid out; kind 13 gives the movie details page's
 * Play button the first focus.
 */
class PostToViewAction(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            13 -> (target as MovieDetailsActivity).btnPlay.requestFocus()
        }
    }
}
