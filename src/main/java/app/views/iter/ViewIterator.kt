/*
 * Walks a source with one shared index, and kind picks how: 0 reads a view group's children, 1 a
 * list, 2 an array, and any other kind an iterator. For iterators, index holds how many elements
 * are still to skip, and the skipping happens on first access. Only kind 0 supports remove.
 */
package app.views.iter

import android.view.ViewGroup
import app.sequences.SkipSequence
import java.util.NoSuchElementException

/**
 * Iterator over the children of a view group, a list, an array, or the
 * elements left after skipping a count; [kind] selects which one.
 */
class ViewIterator(
    val kind: Int,
    val source: Any?,
) : MutableIterator<Any?> {

    var index = 0

    override fun hasNext(): Boolean = when (kind) {
        0 -> index < (source as ViewGroup).childCount
        1 -> index < (source as List<*>).size
        2 -> index < (source as Array<*>).size
        else -> {
            val it = source as Iterator<*>
            // The pending skip is used up here and in next, so either call drops those elements
            // exactly once and index then stays 0.
            while (index > 0 && it.hasNext()) {
                it.next()
                index--
            }
            it.hasNext()
        }
    }

    override fun next(): Any? = when (kind) {
        0 -> (source as ViewGroup).getChildAt(index++) ?: throw IndexOutOfBoundsException()
        1 -> {
            if (hasNext()) (source as List<*>)[index++] else throw NoSuchElementException()
        }

        2 -> {
            try {
                (source as Array<*>)[index++]
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Undoes the increment, so a failed call leaves index at the array size.
                index--
                throw NoSuchElementException(e.message)
            }
        }

        else -> {
            val it = source as Iterator<*>
            while (index > 0 && it.hasNext()) {
                it.next()
                index--
            }
            it.next()
        }
    }

    override fun remove() {
        when (kind) {
            // The pre-decrement targets the child last returned by next. For example, after two
            // nexts index is 2, so child 1 is removed and index becomes 1.
            0 -> (source as ViewGroup).removeViewAt(--index)
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

    constructor(arr: Array<Any?>) : this(2, arr)

    constructor(b: SkipSequence) : this(3, b.source.iterator()) {
        index = b.count
    }
}
