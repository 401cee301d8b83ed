/*
 * Runs one of two actions, chosen by kind, with untyped arguments that are cast per kind, so a
 * wrong argument type throws ClassCastException.
 */
package app.ui

import android.content.Context
import androidx.core.content.edit
import com.teltevo.player.AccountActivity

/**
 * Either removes a channel from a playlist's recent channels, or dismisses an
 * [ActivationDialog]'s dialog and activates it.
 */
class RecentChannelAction(
    val owner: Any,
    val arg1: Any,
    val arg2: Any,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val ctx = owner as AccountActivity
                val playlistId = arg1 as String
                val channelId = arg2 as String
                // Loads the list, removes the first match and rewrites the comma-joined list only
                // if something was removed, e.g. [a,b,c] minus b stores "a,c".
                val channels = RecentChannels.load(ctx, playlistId).toMutableList()
                val removed = channels.remove(channelId)
                if (removed) {
                    val prefs = ctx.getSharedPreferences("channel_page_prefs", Context.MODE_PRIVATE)
                    prefs.edit { putString("${playlistId}_recent_channels", channels.joinToString(",")) }
                }
            }
            else -> {
                val dialog = owner as ActivationDialog
                val playlist = arg1 as MainMenuAction
                val activationLevel = arg2 as InitAction
                // The dialog is dismissed and its field nulled before activate runs with the
                // second and third arguments.
                dialog.dialog?.dismiss()
                dialog.dialog = null
                dialog.activate(playlist, activationLevel)
            }
        }
    }
}
