/*
 * Builds the pixel array on the caller's context and moves to Dispatchers.Main only to hand the
 * bitmap and ImageView to SetBitmapCoroutine.
 */
package app.ui

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Encodes the text into a bit matrix and shows it as a black and white bitmap.
suspend fun setMatrixImage(imageView: ImageView, text: String) {
    try {
        val native = QrMatrix.encode(text)
        val w = native.width; val h = native.height
        // Pixels go row by row: index i is column i % w, row i / w. So in a 21-wide matrix, i = 45
        // is column 3, row 2.
        val pixels = IntArray(w * h) { i -> if (native.isDark(i % w, i / w)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt() }
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565); bmp.setPixels(pixels, 0, w, 0, 0, w, h)
        withContext(Dispatchers.Main) {
            (SetBitmapCoroutine(imageView, bmp, null) as suspend CoroutineScope.() -> Unit)(this)
        }
    } catch (e: Throwable) {
        // Any error from encoding or building the bitmap ends the call before the ImageView is
        // touched.
        Result.failure<Unit>(e)
    }
}
