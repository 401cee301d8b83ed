/*
 * A stream entry that can cross a Parcel; writeToParcel and the Parcel constructor must list all
 * twelve fields in the same order and with the same types, or every later field is read from the
 * wrong slot.
 */
package app.ui

data class XtreamChannel(
    val num: Int,
    val name: String,
    val streamType: String,
    val streamId: Int,
    val streamIcon: String?,
    val epgChannelId: String?,
    val added: String?,
    val categoryId: String,
    val customSid: String?,
    val tvArchive: Int,
    val directSource: String?,
    val tvArchiveDuration: Int
) : android.os.Parcelable {
    /**
     * name, streamType and categoryId read back as "" when null, while the other strings stay
     * nullable.
     */
    constructor(parcel: android.os.Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt()
    )
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeInt(num)
        dest.writeString(name)
        dest.writeString(streamType)
        dest.writeInt(streamId)
        dest.writeString(streamIcon)
        dest.writeString(epgChannelId)
        dest.writeString(added)
        dest.writeString(categoryId)
        dest.writeString(customSid)
        dest.writeInt(tvArchive)
        dest.writeString(directSource)
        dest.writeInt(tvArchiveDuration)
    }
    override fun describeContents() = 0
    /**
     * CREATOR is the object Android uses to rebuild instances; newArray returns an array of nulls
     * of the requested size.
     */
    companion object CREATOR : android.os.Parcelable.Creator<XtreamChannel> {
        override fun createFromParcel(parcel: android.os.Parcel) = XtreamChannel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<XtreamChannel>(size)
    }
}
