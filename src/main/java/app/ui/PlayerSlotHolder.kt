/*
 * Groups the views of one player slot: player surface, empty and loading states, an info bar with
 * logo, name and sound icon, a border and a reload button.
 */
package app.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.media3.ui.PlayerView

data class PlayerSlotHolder(
    @JvmField val playerView: PlayerView,
    val emptyView: LinearLayout,
    val loadingView: FrameLayout,
    val infoBar: LinearLayout,
    val logo: ImageView,
    val name: TextView,
    val soundIcon: TextView,
    val border: View,
    val reloadBtn: TextView
) {
    /** The slot's reloading cover and the icon spun on it while the stream reloads. */
    @JvmField var overlay: View? = null
    /**
     * Both start null and are set later; as body properties they are left out of equals, hashCode
     * and copy.
     */
    @JvmField var reloadIcon: View? = null

    override fun toString(): String {
        // Lists only the constructor views, not overlay or reloadIcon.
        return "CellViews(playerView=$playerView, emptyView=$emptyView, loadingView=$loadingView, infoBar=$infoBar, logo=$logo, name=$name, soundIcon=$soundIcon, border=$border, reloadBtn=$reloadBtn)"
    }
}
