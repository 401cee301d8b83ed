/*
 * Shows a prepared QR bitmap in the playlist manager's QR image view.
 */
package app.ui

import android.graphics.Bitmap
import com.teltevo.player.PlaylistManagerActivity

class QrCodeBitmapUpdater(
    private val activity: PlaylistManagerActivity,
    private val qrBitmap: Bitmap
) {
    fun run() {
        activity.ivQrCode.setImageBitmap(qrBitmap)
    }
}
