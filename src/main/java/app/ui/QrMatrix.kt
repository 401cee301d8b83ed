package app.ui

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/** A QR code as a grid of dark and light modules (zxing core). */
class QrMatrix private constructor(private val bits: com.google.zxing.common.BitMatrix) {
    val width: Int get() = bits.width
    val height: Int get() = bits.height
    fun isDark(x: Int, y: Int): Boolean = bits.get(x, y)

    companion object {
        fun encode(text: String): QrMatrix = QrMatrix(QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0))
    }
}
