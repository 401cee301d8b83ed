/*
 * Draws a QR bitmap for a fixed portal address and posts it to the screen. It then reads the
 * stored subscription and posts a status line with the device MAC and short key. The QR step runs
 * inside runCatching, so an error there is swallowed and the status step still runs. Only the two
 * UI updates switch to Main.
 */
package app.ui

import android.graphics.Bitmap
import com.teltevo.player.getMacAddress
import com.teltevo.player.PlaylistManagerActivity
import com.teltevo.player.R
import com.teltevo.player.network.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaylistQrLoader (private val activity: PlaylistManagerActivity) {

    suspend fun run(): Unit {
        // A failing QR code does not stop the status text from being shown
        runCatching {
            val content = "https://portal.example/dashboard/my-playlists.html"
            val matrix = QrMatrix.encode(content)
            val width = matrix.width
            val height = matrix.height
            val totalSize = width * height
            val pixels = IntArray(totalSize)
            // Walks the matrix row by row; for width 21, index 45 maps to x 3, y 2.
            for (i in 0 until totalSize) {
                val x = i % width
                val y = i / width
                // Dark modules get one colour value and light ones another. setPixels then copies
                // the array using width as the stride.
                pixels[i] = if (matrix.isDark(x, y)) -16777216 else -1
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            withContext(Dispatchers.Main) { QrCodeBitmapUpdater(activity, bitmap).run() }
        }
        val mac = getMacAddress(activity)
        val api = ApiService(activity)
        val code = api.shortKey
        val sub = api.getStoredSub()
        // Order of checks: an expired or suspended status wins, then a blank expiry means no
        // subscription. Otherwise the active text is used, or the warning text when 3 or fewer
        // days are left.
        val statusText = if (sub.status == "expired" || sub.status == "suspended") {
            activity.getString(R.string.sub_status_expired)
        } else if (sub.expiresAt.isBlank()) {
            activity.getString(R.string.sub_status_none)
        } else {
            val days = sub.daysLeft
            // Shows at most the first ten characters of expiresAt.
            val date = sub.expiresAt.take(10)
            if (days <= 3) {
                activity.getString(R.string.sub_status_warning, date, Integer.valueOf(days))
            } else {
                activity.getString(R.string.sub_status_active, date, Integer.valueOf(days))
            }
        }
        withContext(Dispatchers.Main) { PlaylistStatusUpdate(activity, mac, code, sub, statusText) }
    }
}
