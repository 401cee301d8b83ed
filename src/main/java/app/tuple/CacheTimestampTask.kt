/*
 * Holds a value made by initializer on the first read and returns that stored result afterward,
 * with no locking.
 */
package app.tuple

import java.io.Serializable

/** Lazy value computed on first access, without synchronization. */
class CacheTimestampTask<T : Any> : Lazy<T>, Serializable {
    var initializer: (() -> T)? = null
    var _value: Any? = UNINITIALIZED_VALUE

    override val value: T
        get() {
            if (_value === UNINITIALIZED_VALUE) {
                // Throws NullPointerException if initializer was never assigned before the first
                // read.
                _value = initializer!!()
                initializer = null
            }

            @Suppress("UNCHECKED_CAST")
            return _value as T
        }

    override fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

    override fun toString(): String = if (isInitialized()) _value.toString() else "Lazy value not initialized yet."
}
