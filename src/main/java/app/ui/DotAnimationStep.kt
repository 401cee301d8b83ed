package app.ui

import android.view.View

/** One frame of the loading dots (DotAnimator): the active dot at full alpha, the others dimmed. */
class DotAnimationStep(private val dots: List<View>, private val activeIndex: Int) : Runnable {
    override fun run() {
        dots.forEachIndexed { index, dot -> dot.alpha = if (index == activeIndex) 1f else 0.3f }
    }
}
