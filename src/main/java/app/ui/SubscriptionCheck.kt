/*
 * Decides at startup whether to call onReady or hand over to one of the manager's prompts. It
 * registers the device if needed, then tries to log in twice. If both attempts fail, it falls back
 * to the cached subscription status. onBlocked is never called here, only passed on to the
 * manager.
 */
package app.ui

import android.util.Log
import com.teltevo.player.network.LoginResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SubscriptionCheck(
    private val manager: SubscriptionManager,
    private val onReady: MainMenuAction,
    private val onBlocked: InitAction
) {
    suspend fun run() {

        val api = manager.apiService
        Log.d("SubManager", "check() started. isRegistered=${api.isRegistered}")

        // 1. Register device if first time
        if (!api.isRegistered) {
            Log.d("SubManager", "Not registered → calling autoRegister()")
            // A failed registration ends the check at the activation prompt, and login is never
            // attempted.
            val ok = api.autoRegister()
            if (!ok) {
                Log.w("SubManager", "autoRegister() failed — no network")
                manager.showActivationPrompt(onReady, onBlocked)
                return
            }
            Log.d("SubManager", "autoRegister() succeeded")
        }

        // 2. Login — try up to 2 times
        var loginResult: LoginResult? = null
        var lastError = "unknown"
        // Two attempts with 800 ms between them. Success breaks out with loginResult set. An
        // exception keeps it null and records the message for the final log.
        for (attempt in 1..2) {
            try {
                loginResult = withContext(Dispatchers.IO) { LoginCall(manager) }
                Log.d("SubManager", "login() success on attempt $attempt: status=${loginResult.status}")
                break
            } catch (e: Exception) {
                lastError = e.message ?: "unknown"
                Log.w("SubManager", "login() attempt $attempt failed: $lastError")
                if (attempt < 2) kotlinx.coroutines.delay(800)
            }
        }

        // 3. Handle result
        if (loginResult == null) {
            Log.w("SubManager", "Both login attempts failed. lastError=$lastError")
            val cached = api.getStoredSub()
            Log.d("SubManager", "Cached status=${cached.status} isRegistered=${api.isRegistered}")
            // Offline fallback order: a cached expired or suspended status blocks; a registered
            // device proceeds without the server; an unregistered one gets the activation prompt.
            when {
                cached.status == "expired" || cached.status == "suspended" -> {
                    Log.d("SubManager", "Cached expired → blocking")
                    manager.showStatusDialog(isExpiredDialog = true, loginResult = null, onReady = onReady, onBlocked = onBlocked)
                }
                api.isRegistered -> {
                    Log.d("SubManager", "Registered device offline → onReady() gracefully")
                    onReady()
                }
                else -> {
                    Log.d("SubManager", "Never registered, no server → showNetworkError")
                    manager.showActivationPrompt(onReady, onBlocked)
                }
            }
            return
        }

        // Expiry takes priority over first launch. Only the expired path skips syncRegistration
        // and refreshStatus.
        if (loginResult.isExpired) {
            Log.d("SubManager", "Subscription expired → blocking")
            manager.showStatusDialog(isExpiredDialog = true, loginResult = loginResult, onReady = onReady, onBlocked = onBlocked)
        } else if (api.isFirstLaunch) {
            Log.d("SubManager", "First launch → welcome popup")
            manager.syncRegistration()
            manager.refreshStatus()
            // On first launch the non-expired dialog is shown instead of calling onReady directly.
            manager.showStatusDialog(isExpiredDialog = false, loginResult = loginResult, onReady = onReady, onBlocked = onBlocked)
        } else {
            Log.d("SubManager", "Active subscription → onReady()")
            manager.syncRegistration()
            manager.refreshStatus()
            onReady()
        }
    }
}
