/*
 * Clears stored channels through ClearChannelsTask on Dispatchers.IO, then, back in the launching
 * context, shows the cache_cleared message and refreshes the settings screen, so the message
 * appears only after the clear completes.
 */
package app.ui

import com.teltevo.player.R
import com.teltevo.player.SettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsMessageTask(private val activity: SettingsActivity, continuation: Any? = null) : suspend (CoroutineScope) -> Unit {
    /** Runs the clear; DialogClickListener2 launches this object as a coroutine block. */
    override suspend fun invoke(scope: CoroutineScope) = run()

    private suspend fun run(){
            withContext(Dispatchers.IO) {
                ClearChannelsTask(activity).run()
            }
            activity.showMessage(activity.getString(R.string.cache_cleared))
            activity.refreshSettings()
        }
}
