/*
 * A category record that can be passed through a Parcel; the Parcel constructor reads its three
 * fields in exactly the order writeToParcel writes them.
 */
package app.ui

data class XtreamCategory(
    @JvmField val categoryId: String,
    @JvmField val categoryName: String,
    val parentId: Int
) : android.os.Parcelable {
    /**
     * A null string reads back as "", so a round trip never yields a null id or name.
     */
    constructor(parcel: android.os.Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt()
    )
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeString(categoryId)
        dest.writeString(categoryName)
        dest.writeInt(parentId)
    }
    override fun describeContents() = 0
    companion object CREATOR : android.os.Parcelable.Creator<XtreamCategory> {
        override fun createFromParcel(parcel: android.os.Parcel) = XtreamCategory(parcel)
        override fun newArray(size: Int) = arrayOfNulls<XtreamCategory>(size)
    }
}
