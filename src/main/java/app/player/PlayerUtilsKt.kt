package app.player

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.StrokedTextView
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.StyledPlayerView

/**
 * Applies the subtitle style of "app_settings" (subtitle_size in sp, subtitle_color,
 * subtitle_background, subtitle_stroke in px, subtitle_stroke_color, subtitle_font 0–3,
 * subtitle_bold, subtitle_italic, subtitle_position 0 bottom / 1 middle / 2 top) to the
 * subtitle overlay (downloaded files) and to the player's own subtitle view (embedded tracks).
 */
object PlayerUtilsKt {
    private fun typeface(context: Context): Typeface {
        val prefs = CountFormatter.getPreferences(context)
        val family = when (prefs.getInt("subtitle_font", 0)) {
            1 -> Typeface.SANS_SERIF
            2 -> Typeface.SERIF
            3 -> Typeface.MONOSPACE
            else -> Typeface.DEFAULT
        }
        val bold = prefs.getBoolean("subtitle_bold", false)
        val italic = prefs.getBoolean("subtitle_italic", false)
        val style = when {
            bold && italic -> Typeface.BOLD_ITALIC
            bold -> Typeface.BOLD
            italic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
        return Typeface.create(family, style)
    }

    /** Styles a subtitle text view; an outlined one also gets its outline width and colour. */
    @JvmStatic
    fun applyStroke(context: Context, view: TextView) {
        val prefs = CountFormatter.getPreferences(context)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.getInt("subtitle_size", 20).toFloat())
        view.setTextColor(prefs.getInt("subtitle_color", Color.WHITE))
        view.setBackgroundColor(prefs.getInt("subtitle_background", Color.TRANSPARENT))
        view.typeface = typeface(context)
        if (view is StrokedTextView) {
            view.strokeWidthPx = prefs.getInt("subtitle_stroke", 4).toFloat()
            view.strokeColor = prefs.getInt("subtitle_stroke_color", Color.BLACK)
        }
        val params = view.layoutParams
        if (params is FrameLayout.LayoutParams) {
            params.gravity = Gravity.CENTER_HORIZONTAL or when (prefs.getInt("subtitle_position", 0)) {
                1 -> Gravity.CENTER_VERTICAL
                2 -> Gravity.TOP
                else -> Gravity.BOTTOM
            }
            view.layoutParams = params
        }
        view.invalidate()
    }

    /** Styles the embedded subtitles the player view draws itself. */
    @JvmStatic
    fun applyPlayerStyle(context: Context, playerView: StyledPlayerView) {
        val prefs = CountFormatter.getPreferences(context)
        val subtitles = playerView.subtitleView ?: return
        val stroke = prefs.getInt("subtitle_stroke", 4)
        subtitles.setStyle(
            CaptionStyleCompat(
                prefs.getInt("subtitle_color", Color.WHITE),
                prefs.getInt("subtitle_background", Color.TRANSPARENT),
                Color.TRANSPARENT,
                if (stroke > 0) CaptionStyleCompat.EDGE_TYPE_OUTLINE else CaptionStyleCompat.EDGE_TYPE_NONE,
                prefs.getInt("subtitle_stroke_color", Color.BLACK),
                typeface(context),
            ),
        )
        subtitles.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.getInt("subtitle_size", 20).toFloat())
    }

    @JvmStatic
    fun refreshOverlay(context: Context, view: TextView) = applyStroke(context, view)

    @JvmStatic
    fun refreshPlayerView(context: Context, playerView: StyledPlayerView) = applyPlayerStyle(context, playerView)

    @JvmStatic
    fun applySubtitleStyle(context: Context, view: TextView) = applyStroke(context, view)

    /** The same style for a media3 player view (the series player). */
    @JvmStatic
    fun applyPlayerStyle(context: Context, playerView: androidx.media3.ui.PlayerView) {
        val prefs = CountFormatter.getPreferences(context)
        val subtitles = playerView.subtitleView ?: return
        val stroke = prefs.getInt("subtitle_stroke", 4)
        subtitles.setStyle(
            androidx.media3.ui.CaptionStyleCompat(
                prefs.getInt("subtitle_color", Color.WHITE),
                prefs.getInt("subtitle_background", Color.TRANSPARENT),
                Color.TRANSPARENT,
                if (stroke > 0) androidx.media3.ui.CaptionStyleCompat.EDGE_TYPE_OUTLINE else androidx.media3.ui.CaptionStyleCompat.EDGE_TYPE_NONE,
                prefs.getInt("subtitle_stroke_color", Color.BLACK),
                typeface(context),
            ),
        )
        subtitles.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.getInt("subtitle_size", 20).toFloat())
    }

    @JvmStatic
    fun refreshPlayerView(context: Context, playerView: androidx.media3.ui.PlayerView) = applyPlayerStyle(context, playerView)

    /** PreferredOrderComparator's comparison of two list positions (a null sorts first). */
    @JvmStatic
    fun compareIndices(a: Int?, b: Int?): Int = compareValues(a, b)
}
