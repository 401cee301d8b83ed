/*
 * Predicate that compares an item's id with a fixed value. Kind 0 casts the item to Playlist and
 * compares id; any other kind compares a ViewHistory's itemId.
 */
package app.ui

internal class IdFilter(private val value: String, private val kind: Int) : Function1<Any,Boolean>{
    override fun invoke(it: Any): Boolean {
        val matches: Boolean
        when (kind) {
            0 -> {
                val playlist = it as Playlist
                matches = playlist.id == value
            }
            else -> {
                val entry = it as ViewHistory
                matches = entry.itemId == value
            }
        }
        return matches
    }
}
