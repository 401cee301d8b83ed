package app.ui

import android.content.Context
import android.util.AttributeSet

/**
 * The player's subtitle overlay: outlined text over the video, styled from the app_settings
 * subtitle keys (PlayerUtilsKt.applyStroke) and filled by SubtitleSyncCoroutine.
 */
class SubtitleOverlayView(context: Context, set: AttributeSet?) : StrokedTextView(context, set)
