/*
 * Carries one movie's catalogue details and sends them between Android components as a Parcelable.
 * The full constructor takes every field; the short one sets identity, stream, artwork, category
 * and rating and leaves the rest null with an "mp4" container. Rating is the only mutable field.
 */
package app.ui

import android.os.Parcel
import android.os.Parcelable
import app.stream.ParcelableCreator

data class MovieItem(
    val id: String,
    val name: String,
    val streamUrl: String,
    val logo: String?,
    val category: String?,
    var rating: Double,
    val plot: String?,
    val director: String?,
    val cast: String?,
    val genre: String?,
    val releaseDate: String?,
    val duration: String?,
    val added: String?,
    val containerExtension: String
) : Parcelable {
    constructor(id: String, name: String, streamUrl: String, logo: String?, category: String?, rating: Double) :
            this(id, name, streamUrl, logo, category, rating, null, null, null, null, null, null, null, "mp4")
    /** The names the screens and adapters read these fields by. */
    @JvmField val movieId: String = id
    @JvmField val title: String = name
    @JvmField val logoUrl: String? = logo

    companion object {
        /**
         * Android finds the creator for this Parcelable through this static field.
         */
        @JvmField val CREATOR = ParcelableCreator(5)
    }

    override fun describeContents(): Int = 0

    /**
     * Fields go out in declaration order, rating as the sixth, as a double; whatever reads the
     * parcel has to read them back in the same order and types.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(streamUrl)
        dest.writeString(logo)
        dest.writeString(category)
        dest.writeDouble(rating)
        dest.writeString(plot)
        dest.writeString(director)
        dest.writeString(cast)
        dest.writeString(genre)
        dest.writeString(releaseDate)
        dest.writeString(duration)
        dest.writeString(added)
        dest.writeString(containerExtension)
    }

}
