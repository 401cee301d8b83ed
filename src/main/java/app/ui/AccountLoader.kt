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
