/*
 * Describes one series entry and its metadata, and makes it Parcelable so it can travel in Intents
 * and Bundles. writeToParcel and CREATOR.createFromParcel must handle fields in exactly the same
 * order and with matching types, so adding or reordering a field means changing both.
 * withCategoryId returns a copy in which only the category differs.
 */
package app.ui

import android.os.Parcel
import android.os.Parcelable

data class XtreamSeries(
    val num: Int,
    val name: String,
    val seriesId: Int,
    val cover: String?,
    val plot: String?,
    val cast: String?,
    val director: String?,
    val genre: String?,
    val releaseDate: String?,
    val lastModified: String?,
    val rating: String?,
    val rating5based: Double,
    val backdropPath: List<String>?,
    val youtubeTrailer: String?,
    val episodeRunTime: String?,
    val categoryId: String
) : Parcelable {

    fun withCategoryId(categoryId: String): XtreamSeries {
        return copy(categoryId = categoryId)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(num)
        dest.writeString(name)
        dest.writeInt(seriesId)
        dest.writeString(cover)
        dest.writeString(plot)
        dest.writeString(cast)
        dest.writeString(director)
        dest.writeString(genre)
        dest.writeString(releaseDate)
        dest.writeString(lastModified)
        dest.writeString(rating)
        dest.writeDouble(rating5based)
        // A null list is written as null, and createStringArrayList reads it back as null, so a
        // missing backdropPath survives the round trip.
        dest.writeStringList(backdropPath)
        dest.writeString(youtubeTrailer)
        dest.writeString(episodeRunTime)
        dest.writeString(categoryId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<XtreamSeries> {
            override fun createFromParcel(source: Parcel): XtreamSeries {
                // name and categoryId are non-null, so the cast on their reads throws if the
                // parcel holds null in either position.
                return XtreamSeries(
                    source.readInt(),
                    source.readString() as String,
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readDouble(),
                    source.createStringArrayList(),
                    source.readString(),
                    source.readString(),
                    source.readString() as String
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<XtreamSeries>(size)
        }
    }
}
