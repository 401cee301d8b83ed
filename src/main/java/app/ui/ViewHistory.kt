/*
 * Pairs an item id with a timestamp as an immutable value.
 */
package app.ui

data class ViewHistory(val itemId: String, val timestamp: Long)
