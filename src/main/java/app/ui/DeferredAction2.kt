/*
 * A no-argument callback whose branch is chosen by kind, with target and extra cast to the types
 * that branch expects. Kind 0 re-styles a series activity's subtitle and player views and then
 * dismisses a dialog. Kind 1 closes an ActivationDialog's dialog, records the welcome through its
 * api service and runs a follow-up action. Any other kind moves a subtitle TextView according to a
 * saved preference. If kind is paired with the wrong argument types, the cast throws
 * ClassCastException when invoke runs.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.teltevo.player.SeriesDetailsActivity
// After the subtitle dialog: the overlay's and the player views' subtitle style is applied again.
import app.player.PlayerUtilsKt.applySubtitleStyle as clearTextView
import app.player.PlayerUtilsKt.applyPlayerStyle as detachPlayerView

class DeferredAction2(
    private val target: Any,
    private val kind: Int,
    private val extra: Any
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val activity = target as SeriesDetailsActivity
                val dialog = extra as Dialog
                activity.fsTvSubtitle?.let { clearTextView(activity, it) }
                activity.playerView?.let { detachPlayerView(activity, it) }
                activity.fsPlayerView?.let { detachPlayerView(activity, it) }
                dialog.dismiss()
            }
            1 -> {
                val dialog = target as ActivationDialog
                val action = extra as MainMenuAction
                dialog.dialog?.dismiss()
                // Clearing the field after dismissing means a later safe call on dialog does
                // nothing.
                dialog.dialog = null
                dialog.apiService.markWelcomed()
                // The follow-up action runs only after the dialog is gone and the welcome is
                // recorded.
                action()
            }
            else -> {
                val tv = target as TextView
                val ctx = extra as Context
                // Only params from a FrameLayout parent are changed; any other layout leaves the
                // view as it is.
                val lp = tv.layoutParams as? FrameLayout.LayoutParams
                if (lp != null) {
                    val prefs = ctx.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                    // A value of 1 centres the view, 2 puts it at the top with a 32dp margin, and
                    // anything else, including the default 0, puts it at the bottom with a 48dp
                    // margin.
                    when (prefs.getInt("subtitle_position", 0)) {
                        1 -> { lp.gravity = android.view.Gravity.CENTER; lp.topMargin = 0; lp.bottomMargin = 0 }
                        // Adding 0.5 before truncating rounds dp to the nearest pixel, e.g. at
                        // density 1.5: 32 × 1.5 + 0.5 = 48.5, which becomes 48 px.
                        2 -> { lp.gravity = android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL; lp.topMargin = (32 * ctx.resources.displayMetrics.density + 0.5f).toInt(); lp.bottomMargin = 0 }
                        else -> { lp.gravity = android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL; lp.topMargin = 0; lp.bottomMargin = (48 * ctx.resources.displayMetrics.density + 0.5f).toInt() }
                    }
                    // The params must be assigned back so the view lays itself out again with the
                    // new gravity and margins.
                    tv.layoutParams = lp
                }
            }
        }
    }

}
