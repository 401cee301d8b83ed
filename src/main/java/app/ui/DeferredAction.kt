package app.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog as PinDialog
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.MovieDetailsActivity
import com.teltevo.player.MoviesActivity
import com.teltevo.player.PlaylistManagerActivity

/**
 * The return type depends on kind: a Float width, Unit, SharedPreferences or Unit.
 * A target of the wrong class throws ClassCastException.
 */
class DeferredAction(
    private val kind   : Int,                  // 0 = player width, 1 = close details, 2 = grid prefs, 3 = dismiss dialog, else decode
    private val target : Any?,
) : Function0<Any?> {
    override fun invoke(): Any  {
        when (kind) {
            0 -> {
                val activity = target as ChannelListActivity
                return activity.fullscreenPlayerView.width.toFloat()

            }
            1 -> {
                val activity = target as MovieDetailsActivity
                activity.finish()
                // Passing zero for both animations removes the exit animation after finish.
                activity.overridePendingTransition(0, 0)
                return Unit
            }
            2 -> {
                val activity = target as MoviesActivity
                return activity.getSharedPreferences("grid_layout_prefs", Context.MODE_PRIVATE)
            }
            3->{
                val activity = target as PinDialog
                activity.dismiss()
                return Unit
            }
            else -> return Unit
        }
    }
}
