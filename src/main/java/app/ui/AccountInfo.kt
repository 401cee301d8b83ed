/*
 * Holds one account's login and status details as a Parcelable value, so it can be passed between
 * Android components in extras.
 */
package app.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes and reads only the constructor properties; the getters below add nothing to the
 * parcel.
 */
@Parcelize
data class AccountInfo(
    val username: String,
    val password: String,
    val message: String,
    val auth: Int,
    val status: String,
    val expDate: String,
    val isTrial: String,
    val activeCons: String,
    val createdAt: String,
    val maxConnections: Int,
    val allowedOutputFormats: List<String>?
) : Parcelable {
    /** The account's expiry (unix seconds, or "N/A"/blank when unlimited). */
    val expiresAt: String get() = expDate

    /**
     * Exposes activeCons under this name and keeps it a raw String.
     */
    val activeConnections: String get() = activeCons

    /**
     * Replaces the generated data class text with a fixed label and field order.
     */
    override fun toString(): String {
        return "XtreamUserInfo(username=$username, password=$password, message=$message, auth=$auth, status=$status, expDate=$expDate, isTrial=$isTrial, activeCons=$activeCons, createdAt=$createdAt, maxConnections=$maxConnections, allowedOutputFormats=$allowedOutputFormats)"
    }
}
