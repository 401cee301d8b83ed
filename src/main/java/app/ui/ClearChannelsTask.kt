/*
 * Deletes all stored channels through a ChannelRepository built from the settings activity.
 */
package app.ui

import com.teltevo.player.SettingsActivity
import com.teltevo.player.db.repo.ChannelRepository

internal class ClearChannelsTask(
    private val activity: SettingsActivity,
) {
    suspend fun run() {
        val repo = ChannelRepository(activity)
        repo.clearAll()
    }
}
