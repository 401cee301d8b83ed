/*
 * Immutable, serializable pair of id and name, printed as (id, name).
 */
package app.tuple

import java.io.Serializable

// ── Data classes ────────────────────────────────────────────────────────────────────────

data class Category<out A, out B>(val id: A, val name: B) : Serializable {
    override fun toString(): String = "($id, $name)"
}
