package app.ui

import android.view.View
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** Draws the loading dots with the one at the current index lit. */
class DotsRenderTask(private val dots: List<View>, private val index: Ref.IntRef) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = ViewAlphaAnimator(dots, index.element).animate()
}
