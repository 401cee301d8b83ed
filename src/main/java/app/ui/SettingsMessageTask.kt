package app.ui

import com.teltevo.player.R
import com.teltevo.player.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsMessageTask(private val activity: SettingsActivity) {
    private suspend fun run(){
            withContext(Dispatchers.IO) {
                ClearChannelsTask(activity).run()
            }
            // Runs only after the clear on IO finishes, back on the caller's dispatcher.
            activity.showMessage(activity.getString(R.string.cache_cleared))
            activity.refreshSettings()
        }
}
