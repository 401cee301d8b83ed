/*
 * Identifies this device to a REST backend by its MAC address, registers and logs it in, and
 * fetches its playlists, keeping the results in one SharedPreferences file. A six-digit key, read
 * through shortKey, goes with the MAC on login. autoRegister, trySyncKey and a successful login
 * all write that key back as synced_key, and shortKey prefers synced_key on later reads.
 * getPlaylists sends a request only after a login has stored token and device_id; before that it
 * returns "[]". All instances share one lazily built OkHttpClient.
 */
package com.teltevo.player.network

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.teltevo.player.getMacAddress
import okhttp3.ConnectionPool
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApiService(private val context: Context) {

    companion object {
        /**
         * Every endpoint URL is this base with a path appended.
         */
        const val BASE_URL = "https://api-server.example/api"
        // One client shared by all instances
        val httpClient: OkHttpClient by lazy {
            // Built on first access, which happens when the first ApiService is constructed. It
            // allows 15 s to connect and 20 s per read, and keeps up to 5 idle connections for 30
            // s.
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .connectionPool(ConnectionPool(5, 30, TimeUnit.SECONDS))
                .build()
        }
    }

    /**
     * Holds token, device_id, the sub_* fields, registered, welcomed and synced_key.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("teltevo_prefs", Context.MODE_PRIVATE)
    private val http = httpClient

    // MAC address, sent as the device identifier
    val mac         get() = getMacAddress(context)

    // Device key = MAC address without colons
    val deviceKey   get() = getMacAddress(context).replace(":", "")

    // Short key = first 6 digits of the device key, else derived from its hash
    val shortKey: String get() {
        // Prefer the key synced from the server
        val synced = prefs.getString("synced_key", null)
        // A stored key is used only if it is exactly six digits; anything else falls through to
        // the MAC-derived key.
        if (!synced.isNullOrBlank() && synced.length == 6 && synced.all { it.isDigit() }) return synced
        val full = deviceKey
        val digits = full.filter { it.isDigit() }
        // For "A1B2C3D4E5F6" the digits give "123456". For "AABBCCDDEEF1" there is only one digit,
        // so the string's hashCode is used instead: -42 becomes "42" once the sign is dropped,
        // then is padded to "000042".
        return if (digits.length >= 6) digits.take(6) else full.hashCode().toString().filter { it.isDigit() }.padStart(6, '0').take(6)
    }

    /**
     * Null until a successful login stores it.
     */
    val token: String? get() = prefs.getString("token", null)

    /**
     * Empty string until a successful login stores it.
     */
    val deviceId: String get() = prefs.getString("device_id", "") ?: ""

    val isFirstLaunch: Boolean get() = !prefs.getBoolean("welcomed", false)
    /**
     * apply() writes asynchronously, but isFirstLaunch sees the change at once through the same
     * prefs object.
     */
    fun markWelcomed() = prefs.edit().putBoolean("welcomed", true).apply()

    // ── Auto-register ─────────────────────────────────────────────────────────
    suspend fun autoRegister(): Boolean = withContext(Dispatchers.IO) {
        // Any exception, including network failure or a non-JSON body, is logged and turned into
        // false.
        try {
            val json = """{"mac_address":"$mac"}"""
            val req = Request.Builder()
                .url("$BASE_URL/auth/register")
                .post(json.toRequestBody("application/json".toMediaType()))
                .build()
            http.newCall(req).execute().use { resp ->
                val body = resp.body?.string() ?: return@withContext false
                // Parsed before the status check, so a non-JSON error body also ends in the catch.
                val obj = JSONObject(body)
                if (resp.isSuccessful) {
                    // Store the key the server assigned
                    val serverKey = obj.optString("device_key")
                    // synced_key changes only when the server returns six digits; the call still
                    // returns true without it and leaves the old key.
                    if (serverKey.length == 6 && serverKey.all { it.isDigit() }) {
                        prefs.edit().putString("synced_key", serverKey).apply()
                        android.util.Log.d("ApiService", "autoRegister: key present new=${obj.optBoolean("registered")}")
                    }
                    return@withContext true
                }
                android.util.Log.w("ApiService", "autoRegister failed: ${resp.code}")
                false
            }
        } catch (e: Exception) {
            android.util.Log.e("ApiService", "autoRegister exception: ${e.message}")
            false
        }
    }

    // ── Ask the server for the key it stored for this MAC ─────────────────────
    // Called when login returns 401
    private fun trySyncKey(mac: String): String? {
        // Every failure path yields null, so login then retries with its unchanged key.
        return try {
            val json = """{"mac_address":"$mac"}"""
            val req = Request.Builder()
                .url("$BASE_URL/auth/sync-key")
                .post(json.toRequestBody("application/json".toMediaType()))
                .build()
            http.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return null
                val body = resp.body?.string() ?: return null
                val correctKey = JSONObject(body).optString("device_key")
                // Only the length is checked here, so this key is used for the retry as returned,
                // while a later shortKey read keeps it only if it is all digits.
                if (correctKey.length == 6) {
                    prefs.edit().putString("synced_key", correctKey).apply()
                    android.util.Log.d("ApiService", "Key auto-synced")
                    return correctKey
                }
            }
            null
        } catch (_: Exception) { null }
    }

    // ── Auto-login with MAC + device key ─────────────────────────────────────
    suspend fun login(): LoginResult = withContext(Dispatchers.IO) {
        // Read once, so both attempts send the same MAC.
        val mac = mac
        var key = shortKey

        // Two attempts; after a first 401, fetch the server's key before retrying
        var lastError: Exception = Exception("Login failed")
        // Attempt 0 uses shortKey. If it succeeds, the result is returned at once. After a 401
        // with a key found by trySyncKey, attempt 1 uses that key. After any other failure,
        // attempt 1 repeats the same key.
        repeat(2) { attempt ->
            val json = """{"mac_address":"$mac","device_key":"$key"}"""
            val req = Request.Builder()
                .url("$BASE_URL/auth/login")
                .post(json.toRequestBody("application/json".toMediaType()))
                .build()

            // Exceptions from execute() are not caught and leave login to the caller.
            http.newCall(req).execute().use { resp ->
                val body = resp.body?.string() ?: "{}"
                // A missing body becomes "{}", so the error text falls back to the status code.
                val obj  = JSONObject(body)

                if (resp.isSuccessful) {
                    // A missing subscription object yields status "expired", which
                    // LoginResult.isExpired reports as expired.
                    val sub    = obj.optJSONObject("subscription") ?: JSONObject()
                    val status = sub.optString("status", "expired")
                    val expiry = sub.optString("expires_at", "")
                    val trial  = sub.optBoolean("is_trial", false)
                    val days   = sub.optInt("days_remaining", 0)
                    // getString throws if token or device_id is absent; that happens before
                    // apply(), so nothing is stored and the exception leaves login.
                    prefs.edit()
                        .putString("token",        obj.getString("token"))
                        .putString("device_id",    obj.getString("device_id"))
                        .putString("sub_status",   status)
                        .putString("sub_expiry",   expiry)
                        .putBoolean("sub_trial",   trial)
                        .putInt("sub_days",        days)
                        .putBoolean("registered",  true)
                        .putString("synced_key",   key)   // persist the key that worked
                        .apply()
                    return@withContext LoginResult(
                        token     = obj.getString("token"),
                        deviceId  = obj.getString("device_id"),
                        status    = status,
                        expiresAt = expiry,
                        isTrial   = trial,
                        daysLeft  = days
                    )
                }

                // Uses the server's "error" field, or for example "Server error 500".
                val errMsg = obj.optString("error", "Server error ${resp.code}")
                lastError  = Exception(errMsg)

                // Only attempt key discovery once (first attempt, 401)
                if (attempt == 0 && resp.code == 401) {
                    // Runs only on the first attempt after a 401, so the second attempt never
                    // triggers another sync.
                    val synced = trySyncKey(mac)
                    if (synced != null) {
                        key = synced
                        // Leaves only the use block; repeat then runs attempt 1 with the new key.
                        return@use  // retry with synced key
                    }
                }
            }
        }
        // Reached only when both attempts fail; carries the message from the second.
        throw lastError
    }

    // ── Fetch playlists for this device ──────────────────────────────────────
    suspend fun getPlaylists(): String = withContext(Dispatchers.IO) {
        val dev = deviceId
        val tok = token
        // Without a stored device id or token, no request is made and an empty JSON array string
        // is returned.
        if (dev.isBlank()) return@withContext "[]"
        if (tok == null || tok.isBlank()) return@withContext "[]"
        val req = Request.Builder()
            .url("$BASE_URL/playlists?device_id=$dev")
            .addHeader("Authorization", "Bearer $tok")
            .get().build()
        // A non-success status gives "[]", while exceptions from execute() reach the caller.
        http.newCall(req).execute().use { resp ->
            if (resp.isSuccessful) resp.body?.string() ?: "[]" else "[]"
        }
    }

    // ── Subscription info stored locally ─────────────────────────────────────
    fun getStoredSub() = StoredSub(
        status    = prefs.getString("sub_status",  "unknown") ?: "unknown",
        expiresAt = prefs.getString("sub_expiry",  "") ?: "",
        isTrial   = prefs.getBoolean("sub_trial",  false),
        daysLeft  = prefs.getInt("sub_days",        0)
    )

    /**
     * Set to true only by a successful login.
     */
    fun isRegistered() = prefs.getBoolean("registered", false)

    /** isRegistered() as the property that most callers read. */
    val isRegistered: Boolean @JvmName("isRegisteredValue") get() = isRegistered()
}
