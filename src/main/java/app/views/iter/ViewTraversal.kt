package app.views.iter

import android.view.View
import android.view.ViewGroup

/**
 * Yields [rootView] and, when it is a [ViewGroup], the views reached
 * through its children.
 */
fun ViewTraversal(rootView: View): Sequence<View> = sequence {
    // The root is always yielded first, even when it has no children.
    yield(rootView)
    if (rootView is ViewGroup) {
        // Children are reached through ViewTreeIterator over a child iterator.
        yieldAll(ViewTreeIterator(ViewIterator(0, rootView)))
    }
}
