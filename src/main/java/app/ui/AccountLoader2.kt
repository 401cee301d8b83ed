/*
 * Wraps the activity's loadAccount call in a suspend run method.
 */
package app.ui

import com.teltevo.player.AccountActivity

class AccountLoader2(
    private val activity: AccountActivity
) {
    suspend fun run() {
        activity.loadAccount()
    }
}
