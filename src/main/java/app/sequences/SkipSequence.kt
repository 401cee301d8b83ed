package app.sequences

import app.views.iter.ViewIterator

/** The elements of [source] after the first [count]. */
class SkipSequence(val source: Sequence<Any?>, val count: Int) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> = ViewIterator(this)
}
