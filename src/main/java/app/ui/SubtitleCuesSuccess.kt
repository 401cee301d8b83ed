package app.ui

import format.CountFormatter

/**
 * Wraps decoded subtitle cues; an empty list is still a Success.
 */
data class Success(val cues: List<SubtitlesDecoder.SubtitleCue>) : CountFormatter()
