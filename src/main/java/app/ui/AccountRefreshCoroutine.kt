/*
 * Runs the activity's loadAccountData and suspends only for as long as that call does.
 */
package app.ui

import com.teltevo.player.AccountActivity

internal suspend fun AccountActivity.accountRefreshCoroutine() {
    loadAccountData()
}
