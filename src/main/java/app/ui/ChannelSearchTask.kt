/*
 * Filters and ranks the activity's channels against a free-text search query.
 */
package app.ui

import app.stream.FieldComparator
import com.teltevo.player.MultiScreenActivity
import java.util.Locale

/**
 * The lowercased query is split on whitespace. Every token must occur in a channel's name, or the
 * channel is dropped. A token at the very start of the name scores 2 and one found elsewhere
 * scores 1, so "sport hd" against "sport 1 hd" scores 2 + 1 = 3.
 */
internal suspend fun channelSearchTask(query: String, activity: MultiScreenActivity): List<Channel> {
    val normalizedQuery = query.lowercase(Locale.ROOT).trim()
    val tokens = normalizedQuery.split(Regex("\\s+"))
        .filter { it.isNotBlank() }
    val matches = ArrayList<Pair<Channel, Int>>()
    for (channel in activity.channels) {
        // A name cached in categoryCounts under the channel id is used first; otherwise the name
        // is normalized here.
        val normalizedName = activity.categoryCounts[channel.id]
            ?: MultiScreenActivity.normalizeChannelName(activity, channel.name)
        var score = 0
        var included = true
        for (token in tokens) {
            when {
                normalizedName.startsWith(token) -> score += 2
                token in normalizedName -> score++
                else -> {
                    included = false
                    break
                }
            }
        }
        // A blank query gives no tokens and a score of 0, so it matches nothing.
        if (included && score > 0) {
            matches.add(Pair(channel, score))
        }
    }
    return matches.sortedWith(SortComparator2(6, FieldComparator(23))).map { it.first }
}
