package app.ui

import com.teltevo.player.AccountActivity

class AccountLoader(private val activity: AccountActivity) {
    /**
     * Suspends only for as long as activity.loadAccount does.
     */
    suspend fun load() {
        activity.loadAccount()
    }
}

/** AccountPlaylistClickListener's reload after a playlist switch: the account loads again. */
suspend fun accountLoader(activity: AccountActivity) = AccountLoader(activity).load()
