package app.ui

import android.content.Intent
import com.teltevo.player.MainActivity
import com.teltevo.player.MultiScreenActivity

// Opens the multi-screen view once MainActivity's check reports success.
class StartupRedirectJob(private val activity: MainActivity) {
    suspend fun run() {
        // When the check fails nothing is opened and the user stays on MainActivity.
        if (MainActivity.checkPlaylistStatus(activity)) {
            val intent = Intent(activity, MultiScreenActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
