/*
 * Rebuilds list items from a Parcel, choosing the item type by the kind number.
 */
package app.stream

import android.os.Parcel
import android.os.Parcelable
import app.ui.MovieItem

/**
 * The Parcelable creator of the list items; kind 5 reads a MovieItem in the order
 * MovieItem.writeToParcel writes it.
 */
class ParcelableCreator(private val kind: Int) : Parcelable.Creator<Any> {
    /**
     * Any kind other than 5 throws.
     */
    override fun createFromParcel(source: Parcel): Any = when (kind) {
        // Reads must follow the write order field by field. The first three strings and the last
        // one use !!, so a null in any of them throws.
        5 -> MovieItem(
            source.readString()!!, source.readString()!!, source.readString()!!,
            source.readString(), source.readString(), source.readDouble(),
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString(), source.readString()!!,
        )
        else -> throw IllegalArgumentException("Unknown parcel kind $kind")
    }

    override fun newArray(size: Int): Array<Any?> = when (kind) {
        // Makes a real MovieItem array, typed as Array<Any?> for the shared interface.
        5 -> arrayOfNulls<MovieItem>(size) as Array<Any?>
        else -> arrayOfNulls(size)
    }
}
