/*
 * Writes the MAC address and device key into their text views and sets the status text view to the
 * given label.
 */
package app.ui

import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R
import com.teltevo.player.network.StoredSub

/** Fills in the device and subscription views of the playlist manager. */
suspend fun PlaylistStatusUpdate(
    activity: PlaylistManagerActivity,
    macAddress: String,
    deviceKey: String,
    sub: StoredSub,
    statusLabel: String
) {
    with(activity) {
        tvMacAddress.text = macAddress
        tvDeviceKey.text = deviceKey

        val statusDisplay =
            if (sub.status == "expired" || sub.status == "suspended")
                getString(R.string.playlist_expired)
            else sub.status.replaceFirstChar { it.uppercase() }

        // statusText is nullable, so the safe call skips the update when that view is absent.
        statusText?.text = statusLabel
    }
}
