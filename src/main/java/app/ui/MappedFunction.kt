/*
 * A single function object does one of three jobs, chosen by mode, with value as its captured
 * argument. Mode 0 tests whether a category's id is in a set. Mode 1 turns a dp count into pixels.
 * Other modes set a private hasJournalErrors flag on value by reflection.
 */
package app.ui

import android.content.Context
import com.teltevo.player.ChannelListActivity
import java.io.IOException

class MappedFunction(private val mode: Int, private val value: Any) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when(mode) {
            0 -> {
                value as Set<*>
                p1 as CategoryItem2
                val zero = ChannelListActivity.ZERO
                return value.contains(p1.id)
            }
            1 -> {
                value as Context
                p1 as Int
                // Example: 8 at density 2.75 gives 22. toInt truncates the fraction, so 5 gives
                // 13.75, which becomes 13.
                return (p1 * value.resources.displayMetrics.density).toInt()
            }
            else -> {
                // coil's DiskLruCache (internal to coil) notes the journal error on itself.
                p1 as IOException
                value.javaClass.getDeclaredField("hasJournalErrors").apply { isAccessible = true }.setBoolean(value, true)
                return Unit
            }
        }

    }
}
