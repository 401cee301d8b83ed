/*
 * Immutable, serializable triple of id, label and value, printed in parentheses.
 */
package app.tuple

import java.io.Serializable

data class ChipItem<out A, out B, out C>(val id: A, val label: B, val value: C) : Serializable {
    override fun toString(): String = "($id, $label, $value)"
}
