/*
 * One click listener that plays two roles, chosen by the constructor used. Kind 0 applies a
 * category pick in ReplayActivity: it clears the search, stores the new filter, refreshes the old
 * and new category rows, refilters channels and posts a focus-and-scroll step. Kind 1 closes a
 * dialog and then reports the clicked index to a callback. The target and payload fields are held
 * as Any and cast back in onClick according to kind, so each kind's pair must match its
 * constructor.
 */
package app.ui

import android.app.Dialog
import android.view.View
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity

// kind 0: category click in ReplayActivity; kind 1: option click inside a dialog
class CategoryClickHandler : View.OnClickListener {
    /**
     * Either 0 or 1, fixed by the constructor, and it decides which casts onClick applies to
     * target and payload.
     */
    private val kind:     Int
    private val target:   Any
    private val position: Int
    private val payload:  Any

    constructor(target: ReplayActivity, index: Int, cat: CategoryItem3) {
        kind = 0; this.target = target; this.position = index; this.payload = cat
    }
    constructor(target: Dialog, onSelect: (Int) -> Unit, index: Int) {
        kind = 1; this.target = target; this.position = index; this.payload = onSelect
    }

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = target as ReplayActivity
                val cat      = payload as CategoryItem3
                val position = position
                // Row 0 always means no filter, whatever the category's name.
                var newCat   = if (position == 0) null else cat.name
                val items    = activity.categoryItems
                activity.etSearch.text?.clear()
                activity.hideKeyboard(activity.etSearch)
                // The "all" entry means no category filter
                if (newCat == null || newCat == activity.getString(R.string.adult_all)) newCat = null
                val prevCat  = activity.selectedCategory
                activity.selectedCategory = newCat
                val adapter = activity.categoryAdapter
                if (adapter != null) {
                    // A null category maps to the "all" label so its row can be found by name. For
                    // example, going from no filter to "News" refreshes both the "all" row and the
                    // "News" row.
                    val prevName = prevCat ?: activity.getString(R.string.adult_all)
                    val prevIdx  = items.indexOfFirst { it.name == prevName }
                    val newName  = newCat ?: activity.getString(R.string.adult_all)
                    val newIdx   = items.indexOfFirst { it.name == newName }
                    // Clicking the selected row again gives equal indices, so that row is notified
                    // only once.
                    if (prevIdx >= 0 && prevIdx != newIdx) adapter.notifyItemChanged(prevIdx)
                    if (newIdx  >= 0) adapter.notifyItemChanged(newIdx)
                }
                // The box was cleared above, so normally this refilters by category with an empty
                // query.
                activity.filterChannels(activity.etSearch.text?.toString() ?: "")
                val targetName = newCat ?: activity.getString(R.string.adult_all)
                val newIndex   = items.indexOfFirst { it.name == targetName }
                // Posting runs the focus-and-scroll step later on the view's message queue, after
                // this click handler returns.
                if (newIndex >= 0) activity.recyclerCategories.post(FocusScrollRunnable(activity, newIndex, 2))
            }
            else -> {
                val dialog   = target as Dialog
                @Suppress("UNCHECKED_CAST")
                val cb       = payload as (Int) -> Unit
                val position = position
                // Dismissing first means the callback runs with the dialog already closed.
                dialog.dismiss()
                cb(position)
            }
        }
    }

}
