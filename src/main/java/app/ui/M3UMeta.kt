/*
 * Result of an M3U fetch: parsed channels plus optional account fields.
 */
package app.ui

data class M3UMeta(
    val channels: ArrayList<Channel>,
    val expDate: String?,
    val username: String?,
    val password: String?,
    val status: String?,
    val maxConnections: Int?
)
