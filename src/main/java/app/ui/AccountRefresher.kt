/*
 * Exposes the given activity's refreshAccount through a suspending refresh call.
 */
package app.ui

import com.teltevo.player.AccountActivity

internal class AccountRefresher(private val activity: AccountActivity) {

    suspend fun refresh() {
        activity.refreshAccount()
    }
}
