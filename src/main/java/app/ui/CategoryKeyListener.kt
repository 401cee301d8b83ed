/*
 * Moves focus from a channel card to the category list when left is pressed. The card's channel is
 * mapped to a category name through the activity, and the category list is scrolled to the
 * matching index. ChannelFocusRunnable is then posted so it runs after that scroll.
 */
package app.ui

import android.view.KeyEvent
import android.view.View
import com.teltevo.player.ChannelListActivity

class CategoryKeyListener(val informClicks: ChannelViewHolder2, val itemSelected: ChannelListAdapter, val adapter: ChannelListActivity) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // getOrNull yields null for a position outside channels, such as NO_POSITION (-1), and
            // the key is then left unconsumed.
            val ch = itemSelected.channels.getOrNull(informClicks.bindingAdapterPosition)
            if (ch != null) {
                val nm = adapter.resolveCategoryName(ch.groupTitle)
                // "Unknown" channels belong to the "all" category
                val target = adapter.categories.indexOfFirst { cat ->
                    cat.name == nm || (cat.id == "all" && nm == "Unknown")
                }
                if (target >= 0) {
                    adapter.recyclerCategories.scrollToPosition(target)
                    adapter.recyclerCategories.post(ChannelFocusRunnable(adapter, target, 1))
                    return true
                }
                return false
            }
        }
        return false
    }
}
