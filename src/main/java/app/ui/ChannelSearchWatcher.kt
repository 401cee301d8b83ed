/*
 * Responds to search-field edits only in onTextChanged, because the before and after callbacks do
 * nothing. Mode 0 rebuilds the activity's filtered category list and pushes it to the category
 * adapter. Other modes set a searching flag, reapply the channel filter and jump to the top.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import com.teltevo.player.ChannelListActivity

// Mode 0 filters the category list; any other mode drives the channel search.
class ChannelSearchWatcher(
    private val activity: ChannelListActivity,
    private val mode: Int
) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        if (mode == 0) {
        }
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        if (mode == 0) {
        }
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
                val query = sequence.toString()
                val list = activity.categories
                val filtered = activity.filteredCategories
                // filteredCategories is cleared and refilled in place, so the adapter always gets
                // the same list object.
                filtered.clear()
                if (query.isEmpty()) {
                    filtered.addAll(list)
                } else {
                    // The match is a case-insensitive substring on name, so the query "new" keeps
                    // "News" and "Renew".
                    filtered.addAll(list.filter { it.name.contains(query, true) })
                }
                activity.categoryAdapter?.apply {
                    items = filtered
                    notifyDataSetChanged()
                }
            }
            else -> {
                // Any non-empty text sets isSearching, and an empty field resets it before
                // applyFilter runs.
                val isNotEmpty = sequence.toString().length > 0
                activity.isSearching = isNotEmpty
                activity.applyFilter()
                // Returns the list to its first row so the start of the new results is in view.
                activity.recyclerChannels.scrollToPosition(0)
            }

        }
    }

    private fun handleAfter(editable: Editable?) {

    }

    private fun handleAfterSearch(editable: Editable?) {

    }

    private fun handleBefore(start: Int, count: Int, after: Int, sequence: CharSequence?) {

    }

    private fun handleChange(start: Int, before: Int, count: Int, sequence: CharSequence?) {

    }
}
