/*
 * Fades out a view and then clears it away to show the main menu cards, in two runs. A mode-0 run
 * animates `parent` and sets a new mode-1 instance as the animation's end action, with the two
 * views passed in swapped order. That mode-1 run removes the faded view from its container and
 * fades the ten cards of `activity` in one after another.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import com.teltevo.player.MainActivity

/**
 * In mode 0, `child` must be the container that holds `parent`, because the mode-1 run calls
 * `removeView` on it. Any mode other than 0 takes the mode-1 path.
 */
class CardAnimator(
    private val parent: ViewGroup,
    private val child: ViewGroup,
    private val activity: MainActivity,
    val mode: Int
) : Runnable {

    override fun run() {
        // Mode 0 fades the view out and schedules mode 1 with the two views swapped;
        // mode 1 detaches the faded view and fades the menu cards in one after another.
        when (this.mode) {
            0 -> {
                val p = this.parent
                val c = this.child
                // The 700 ms delay plus the 350 ms fade means the mode-1 run starts about 1050 ms
                // after this call.
                p.animate()
                    .alpha(0f)
                    .scaleX(1.15f)
                    .scaleY(1.15f)
                    .setDuration(350)
                    .setStartDelay(700)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction(CardAnimator(c, p, this.activity, 1))
                    .start()
            }
            else -> {
                val p = this.parent
                val a = this.activity
                val c = this.child
                // Only the faded view is detached here, so its container stays in place.
                p.removeView(c)
                val children = listOf(
                    a.cardLiveTV,
                    a.cardMovies,
                    a.cardSeries,
                    a.cardMultiScreen,
                    a.cardReplay,
                    a.cardAccount,
                    a.cardServer,
                    a.cardSettings,
                    a.cardReload,
                    a.cardExit
                )
                // Each card starts 50 ms after the one before it, so the tenth card (i = 9) begins
                // at 450 ms.
                for ((i, child) in children.withIndex()) {
                    val card = child as View
                    card.animate()
                        .alpha(1f)
                        .translationY(0f)
                        .setDuration(300)
                        .setStartDelay(i * 50L)
                        .start()
                }
            }
        }
    }
}
