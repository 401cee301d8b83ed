/*
 * One guide entry; startTime comes from model.TimedItem, while endTime is its own field.
 */
package app.ui

data class EPGProgram(
    val channelId: String,
    val title: String,
    val description: String?,
    val genre: String?,
    val language: String?,
    val icon: String?,
    override val startTime: Long,
    val endTime: Long
) : model.TimedItem
