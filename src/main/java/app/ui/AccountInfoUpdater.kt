/*
 * Fills the account screen from a fetched user-info result and writes part of it back to the
 * stored playlist. All the work happens in run(), which first hides the progress bar and refresh
 * banner. If success is true and info is present, it formats each account row from info. Otherwise
 * it hands off to onAccountError.
 */
package app.ui

import android.graphics.Color
import android.view.View
import com.teltevo.player.AccountActivity
import com.teltevo.player.R
import java.util.Locale

class AccountInfoUpdater(
    private val activity: AccountActivity,
    private val success: Boolean,
    private val info: XtreamUserInfo?,
    private val playlist: Playlist,
    playlistUrl: String?
) : Runnable {
    override fun run() {
        activity.topProgressBar.visibility = View.GONE
        activity.tvRefreshBanner.visibility = View.GONE

        if (success && info != null) {
            val maxConnections: Int = info.maxConnections
            val expDate: String? = info.expDate
            activity.setStatus(info.status)

            // Blank, "N/A" and the literal "null" all count as no expiry, so the account shows the
            // unlimited label and an infinity sign.
            if (expDate != null && !expDate.isBlank() && expDate != "N/A" && expDate != "null") {
                AccountActivity.setRowValue(activity.rowExpiry, AccountActivity.formatDate(expDate))
                activity.setDaysRemaining(AccountActivity.daysLeft(expDate))
            } else {
                AccountActivity.setRowValue(activity.rowExpiry, activity.getString(R.string.account_unlimited))
                activity.tvDaysRemaining.setText("∞")
                activity.tvDaysRemaining.setTextColor(Color.parseColor("#1DB954"))
            }

            AccountActivity.setRowValue(activity.rowMaxConn, maxConnections.toString())
            val activeCons: String = info.activeCons

            // A blank active-connection string is shown as 0.
            AccountActivity.setRowValue(activity.rowActiveConn, if (activeCons.isBlank()) "0" else activeCons)
            // Only the exact string "1" marks a trial; any other value shows as normal.
            AccountActivity.setRowValue(activity.rowAccountType, activity.getString(if (info.isTrial == "1") R.string.account_type_trial else R.string.account_type_normal))

            val createdAt: String? = info.createdAt
            val createdText: String = createdAt?.let { AccountActivity.formatDate(it) } ?: "—"

            AccountActivity.setRowValue(activity.rowCreated, createdText)

            val formats: Collection<*>? = info.allowedOutputFormats
            // A null or empty list falls back to fixed text; for example, [m3u8, ts] is joined and
            // uppercased to "M3U8 · TS".
            val formatsText: String = if (formats != null && !formats.isEmpty()) {
                formats.joinToString(" · ").uppercase(Locale.getDefault())
            } else {
                "M3U8 · TS"
            }

            activity.tvOutputFormats.setText(formatsText)

            // The raw expDate is stored, even when it is blank or "N/A", and the playlist is saved
            // only on this success path.
            playlist.expiryDate = expDate
            playlist.maxConnections = maxConnections
            activity.playlistManager.save(playlist)
        } else {
            activity.onAccountError(playlist)
        }
    }
}
