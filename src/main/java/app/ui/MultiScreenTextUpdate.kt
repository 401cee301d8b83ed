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
