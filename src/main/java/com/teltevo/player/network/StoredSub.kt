/*
 * Subscription fields read back from preferences by getStoredSub.
 */
package com.teltevo.player.network

data class StoredSub(
    val status: String, val expiresAt: String,
    val isTrial: Boolean, val daysLeft: Int
)
