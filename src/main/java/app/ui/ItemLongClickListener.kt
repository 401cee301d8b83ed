/*
 * Handles a long press according to the host value: 0 copies a work's title to the clipboard and
 * toasts it, and any other value plays an episode from its saved position and then enters
 * fullscreen.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.teltevo.player.ActorDetailsActivity
import com.teltevo.player.SeriesDetailsActivity

/** [0] ActorDetailsActivity → نسخ العنوان، [1] SeriesDetailsActivity → تشغيل الحلقة */
class ItemLongClickListener(private val activity: BaseActivity, private val item: Any, private val host: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean = when (host) {
        // The activity and item must match the host's types, or these casts throw
        // ClassCastException.
        0 -> { val m = activity as ActorDetailsActivity
            val w = item as Work
            val cm = m.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("title", w.title))
            Toast.makeText(m, "\"${w.title}\" copied", Toast.LENGTH_SHORT).show(); true }
        else -> { val m = activity as SeriesDetailsActivity
            val e = item as Episode; m.pipAutoEnabled = false
            // Resumes from the saved position, or from zero when the episode has no watch state.
            m.playEpisode(e, m.watchState.episodeWatchState(e.id)?.positionMs ?: 0L)
            if (!m.inFullscreen) m.enterFullscreen(); true }
    }
}
