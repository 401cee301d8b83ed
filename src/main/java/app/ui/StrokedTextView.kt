/*
 * A text view that can outline its text: with a positive stroke width it draws the text twice
 * through the same paint, first as a stroke in the stroke colour, then as the normal fill on top.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class StrokedTextView(context: Context, set: AttributeSet?) : AppCompatTextView(context, set) {
    /**
     * Measured in pixels; 0 or less turns off the outline, and onDraw then draws once.
     */
    var strokeWidthPx: Float = 0f
    var strokeColor: Int = 0
    override fun onDraw(canvas: Canvas) {
        if (this.strokeWidthPx > 0.0f) {
            // Draw the outline first, then the regular fill on top of it
            val paint = paint
            val style = paint.style
            val strokeWidth = paint.strokeWidth
            val color = paint.color
            val colorFilter = paint.colorFilter
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = this.strokeWidthPx
            paint.color = this.strokeColor
            // SRC_IN paints every drawn pixel in strokeColor, so coloured text or spans still get
            // an outline of one colour.
            paint.colorFilter = PorterDuffColorFilter(this.strokeColor, PorterDuff.Mode.SRC_IN)
            super.onDraw(canvas)
            // The original filter and colour are restored before the fill pass so the text keeps
            // its own colours; style and width are restored after it.
            paint.colorFilter = colorFilter
            paint.style = Paint.Style.FILL
            paint.strokeWidth = 0.0f
            paint.color = color
            super.onDraw(canvas)
            paint.style = style
            paint.strokeWidth = strokeWidth
            return
        }
        super.onDraw(canvas)
    }
}
