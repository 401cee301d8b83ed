/*
 * Holds one subtitle cue: its text plus start and end times in milliseconds.
 */
package app.ui

data class SubCue(val startMs: Long, val endMs: Long, val text: String)
