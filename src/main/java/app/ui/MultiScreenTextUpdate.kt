package app.ui

import com.teltevo.player.MultiScreenActivity
import kotlinx.coroutines.delay

/** Waits briefly on non-blank search text, then filters the channels. */
suspend fun MultiScreenTextUpdate(
    text: CharSequence?,
    activity: MultiScreenActivity
) {
    // Blank text filters at once. If this coroutine is cancelled during the 180 ms wait, no filter
    // runs.
    if (!text.isNullOrBlank()) delay(180)
    activity.filterChannels(text.toString())
}

/** [MultiScreenTextUpdate] as a coroutine block, the form SearchTextWatcher launches for each keystroke. */
class MultiScreenTextUpdate(
    private val text: CharSequence?,
    private val activity: MultiScreenActivity,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = MultiScreenTextUpdate(text, activity)
}
