/*
 * Holds the fields from a successful login. isExpired checks the status first, then compares
 * expiresAt, read as UTC, with the current time.
 */
package com.teltevo.player.network

data class LoginResult(
    val token: String,
    val deviceId: String,
    val status: String,
    val expiresAt: String,
    val isTrial: Boolean,
    val daysLeft: Int
) {
    val isExpired: Boolean get() {
        if (status == "expired" || status == "suspended") return true
        if (expiresAt.isEmpty()) return false
        // A date that cannot be parsed counts as not expired.
        return try {
            // Parse expiresAt as UTC "yyyy-MM-dd HH:mm:ss"
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
            sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
            val exp = sdf.parse(expiresAt)
            exp != null && exp.before(java.util.Date())
        } catch (_: Exception) { false }
    }
}
