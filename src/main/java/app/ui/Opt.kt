/*
 * Pairs a menu label with a resize mode and a width-to-height ratio.
 */
package app.ui

data class Opt(val label: String, val mode: Int, val ratio: Float)
