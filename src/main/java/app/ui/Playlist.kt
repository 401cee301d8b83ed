/*
 * Holds one playlist's connection details, counts and settings, and passes it between Android
 * components as a Parcelable. writeToParcel writes the sixteen constructor fields in declaration
 * order and then epgUrl. CREATOR reads them back in the same order and sets epgUrl afterwards,
 * since it is not a constructor parameter. The secondary constructor takes basic fields plus a
 * flag mask and leaves every other field at its default.
 */
package app.ui

import android.os.Parcel
import android.os.Parcelable

/**
 * epgUrl is declared in the body, so equals, hashCode, toString and copy ignore it, and a copy
 * starts with epgUrl null.
 */
data class Playlist(
    var id: String,
    var name: String,
    var type: PlaylistType,
    var url: String,
    var username: String? = null,
    var password: String? = null,
    var channelCount: Int = 0,
    var expiryDate: String? = null,
    var maxConnections: Int = 1,
    var isActive: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    var liveCount: Int = 0,
    var moviesCount: Int = 0,
    val pinCode: String? = null,
    var seriesCount: Int = 0,
    val isBouquet: Boolean = false
) : Parcelable {

    /** The playlist's own EPG (XMLTV) address, when the user gave one. */
    var epgUrl: String? = null

    // Bits 0x10, 0x20 and 0x200 of flags leave username, password and isActive at their defaults.
    constructor(
        id: String,
        name: String,
        type: PlaylistType,
        url: String,
        username: String?,
        password: String?,
        flags: Int
    ) : this(
        id = id,
        name = name,
        type = type,
        url = url,
        username = username.takeIf { flags and 0x10 == 0 },
        password = password.takeIf { flags and 0x20 == 0 },
        isActive = flags and 0x200 == 0
    )

    /** The movies screen's name for the server address. */
    val serverUrl: String get() = url

    companion object CREATOR : Parcelable.Creator<Playlist> {
        override fun createFromParcel(parcel: Parcel): Playlist {
            // Reads must mirror writeToParcel exactly; changing the order on one side only shifts
            // every later value into the wrong field. A null id, name or url becomes an empty
            // string.
            return Playlist(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                PlaylistType.valueOf(parcel.readString()!!),
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0
            ).apply { epgUrl = parcel.readString() }
        }

        override fun newArray(size: Int): Array<Playlist?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.name)
        // The type is stored by enum constant name and restored with valueOf.
        dest.writeString(this.type.name)
        dest.writeString(this.url)
        dest.writeString(this.username)
        dest.writeString(this.password)
        dest.writeInt(this.channelCount)
        dest.writeString(this.expiryDate)
        dest.writeInt(this.maxConnections)
        // Booleans go out as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (this.isActive) 1 else 0)
        dest.writeLong(this.createdAt)
        dest.writeInt(this.liveCount)
        dest.writeInt(this.moviesCount)
        dest.writeString(this.pinCode)
        dest.writeInt(this.seriesCount)
        dest.writeInt(if (this.isBouquet) 1 else 0)
        dest.writeString(this.epgUrl)
    }

}
