package app.ui

import com.teltevo.player.AccountActivity

/**
 * Runs the account activity's sync from a coroutine.
 */
class AccountSyncTask(
    private val activity: AccountActivity
) {

    suspend fun sync() {
        // Runs on the calling coroutine's dispatcher, with no context switch.
        activity.performSync()
    }
}
