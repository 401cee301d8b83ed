/*
 * Holds one channel's identity, stream URL, optional artwork, group and guide data, and stream
 * type, and moves it between Android components through a Parcel. The Parcel layout is eight
 * strings written and read back in the same fixed order.
 */
package app.ui

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class representing a channel.
 */
data class Channel(
    val id          : String,
    val name        : String,
    val streamUrl   : String,
    val cover       : String?,
    val groupTitle  : String?,
    val tvgId       : String? = null,
    val epgUrl      : String? = null,
    val streamType  : ChannelType
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Channel> {
        /**
         * Reads fields in exactly the order writeToParcel wrote them. A null id, name or URL
         * becomes an empty string, while a missing or unknown type name throws.
         */
        override fun createFromParcel(parcel: Parcel) = Channel(
            parcel.readString()   ?: "",
            parcel.readString()   ?: "",
            parcel.readString()   ?: "",
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            ChannelType.valueOf(parcel.readString()!!)
        )
        override fun newArray(size: Int) = arrayOfNulls<Channel>(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(streamUrl)
        dest.writeString(cover)
        dest.writeString(groupTitle)
        dest.writeString(tvgId)
        dest.writeString(epgUrl)
        dest.writeString(streamType.name)
    }
}
