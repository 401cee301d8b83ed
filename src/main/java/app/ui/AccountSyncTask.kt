package app.ui

import com.teltevo.player.AccountActivity
import kotlinx.coroutines.CoroutineScope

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

/** ButtonClickListener's form (kind 0): the sync as a coroutine block. */
fun AccountSyncTask(activity: AccountActivity, continuation: Any?): suspend CoroutineScope.() -> Unit =
    { AccountSyncTask(activity).sync() }
