/*
 * Walks a view tree depth-first with a stack of iterators: hasNext pops exhausted ones, and next
 * returns the top's next item, pushing an iterator for a ViewGroup so its contents come before
 * later siblings.
 */
package app.views.iter

import android.view.View
import android.view.ViewGroup

/** Depth-first over the views that [children] yields and the views inside them. */
class ViewTreeIterator(children: Iterator<Any?>) : Iterator<View> {
    private val stack = ArrayList<Iterator<Any?>>().apply { add(children) }

    override fun hasNext(): Boolean {
        while (stack.isNotEmpty() && !stack.last().hasNext()) stack.removeAt(stack.size - 1)
        return stack.isNotEmpty()
    }

    override fun next(): View {
        if (!hasNext()) throw NoSuchElementException()
        val view = stack.last().next() as View
        if (view is ViewGroup) stack.add(ViewIterator(0, view))
        return view
    }
}
