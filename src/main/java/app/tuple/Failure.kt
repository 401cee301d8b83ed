/*
 * Serializable holder for a Throwable, printed as Failure wrapping the exception.
 */
package app.tuple

import java.io.Serializable

public data class Failure(
    val exception: Throwable
) : Serializable {
    override fun toString(): String = "Failure($exception)"
}
