package app.player

import android.content.Context
import android.content.SharedPreferences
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
 * Applies the subtitle style of "app_settings" to the subtitle overlay (downloaded files) and to
 * the player's own subtitle view (embedded tracks). The Settings page and the player's style menu
 * save each choice as its position in the Settings page's list: subtitle_size Small/Medium/Large/
 * Extra large, subtitle_color White/Yellow/Red/Blue, subtitle_background None/Half black/Black,
 * subtitle_stroke None/Thin/Normal/Thick, subtitle_stroke_color Black/Red/Blue/Yellow,
 * subtitle_font Normal/Bold/Italic/Extra bold (with subtitle_bold, subtitle_italic),
 * subtitle_position Bottom/Centre/Top.
 */
object PlayerUtilsKt {
    private val SIZES_SP = floatArrayOf(14f, 18f, 22f, 26f)
    private val COLORS = intArrayOf(Color.WHITE, Color.YELLOW, Color.RED, Color.BLUE)
    private val BACKGROUNDS = intArrayOf(Color.TRANSPARENT, 0x80000000.toInt(), Color.BLACK)
    private val STROKE_COLORS = intArrayOf(Color.BLACK, Color.RED, Color.BLUE, Color.YELLOW)

    @JvmStatic
    fun sizeSp(prefs: SharedPreferences) = SIZES_SP[prefs.getInt("subtitle_size", 1).coerceIn(0, 3)]

    @JvmStatic
    fun textColor(prefs: SharedPreferences) = COLORS[prefs.getInt("subtitle_color", 0).coerceIn(0, 3)]

    @JvmStatic
    fun background(prefs: SharedPreferences) = BACKGROUNDS[prefs.getInt("subtitle_background", 1).coerceIn(0, 2)]

    /** The outline width in px: 0, 2, 4 or 6. */
    @JvmStatic
    fun strokePx(prefs: SharedPreferences) = prefs.getInt("subtitle_stroke", 2).coerceIn(0, 3) * 2f

    @JvmStatic
    fun strokeColor(prefs: SharedPreferences) = STROKE_COLORS[prefs.getInt("subtitle_stroke_color", 0).coerceIn(0, 3)]

    /** Typeface.NORMAL/BOLD/ITALIC/BOLD_ITALIC from the font choice and the bold/italic toggles. */
    @JvmStatic
    fun textStyle(prefs: SharedPreferences): Int {
        val font = prefs.getInt("subtitle_font", 0)
        val bold = prefs.getBoolean("subtitle_bold", false) || font == 1 || font == 3
        val italic = prefs.getBoolean("subtitle_italic", false) || font == 2
        return when {
            bold && italic -> Typeface.BOLD_ITALIC
            bold -> Typeface.BOLD
            italic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
    }

    private fun typeface(context: Context): Typeface =
        Typeface.create(Typeface.DEFAULT, textStyle(CountFormatter.getPreferences(context)))

    /** Styles a subtitle text view; an outlined one also gets its outline width and colour. */
    @JvmStatic
    fun applyStroke(context: Context, view: TextView) {
        val prefs = CountFormatter.getPreferences(context)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp(prefs))
        view.setTextColor(textColor(prefs))
        view.setBackgroundColor(background(prefs))
        view.typeface = typeface(context)
        if (view is StrokedTextView) {
            view.strokeWidthPx = strokePx(prefs)
            view.strokeColor = strokeColor(prefs)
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
        subtitles.setStyle(
            CaptionStyleCompat(
                textColor(prefs),
                background(prefs),
                Color.TRANSPARENT,
                if (strokePx(prefs) > 0) CaptionStyleCompat.EDGE_TYPE_OUTLINE else CaptionStyleCompat.EDGE_TYPE_NONE,
                strokeColor(prefs),
                typeface(context),
            ),
        )
        subtitles.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp(prefs))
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
        subtitles.setStyle(
            androidx.media3.ui.CaptionStyleCompat(
                textColor(prefs),
                background(prefs),
                Color.TRANSPARENT,
                if (strokePx(prefs) > 0) androidx.media3.ui.CaptionStyleCompat.EDGE_TYPE_OUTLINE else androidx.media3.ui.CaptionStyleCompat.EDGE_TYPE_NONE,
                strokeColor(prefs),
                typeface(context),
            ),
        )
        subtitles.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp(prefs))
    }

    @JvmStatic
    fun refreshPlayerView(context: Context, playerView: androidx.media3.ui.PlayerView) = applyPlayerStyle(context, playerView)

    /** PreferredOrderComparator's comparison of two list positions (a null sorts first). */
    @JvmStatic
    fun compareIndices(a: Int?, b: Int?): Int = compareValues(a, b)
}
