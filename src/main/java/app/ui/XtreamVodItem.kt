/*
 * Carries one video-on-demand entry and makes it Parcelable by hand: writeToParcel writes the
 * fields in declaration order and CREATOR reads them back in that same order, so the two must
 * change together.
 */
package app.ui

import android.os.Parcel
import android.os.Parcelable

data class XtreamVodItem(
    val num: Int,
    val name: String,
    val streamType: String,
    val streamId: Int,
    val streamIcon: String?,
    val rating: String?,
    val rating5based: Double,
    val added: String?,
    val categoryId: String,
    val containerExtension: String,
    val customSid: String?,
    val directSource: String?
) : Parcelable {

    /**
     * Returns a changed copy; the original item is left unchanged.
     */
    fun withCategoryId(categoryId: String): XtreamVodItem = copy(categoryId = categoryId)

    companion object {
        // JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
        @JvmField
        val CREATOR: Parcelable.Creator<XtreamVodItem> = object : Parcelable.Creator<XtreamVodItem> {
            // The four non-null strings (name, streamType, categoryId, containerExtension) are
            // read with !!, so a null at any of those positions throws NullPointerException.
            override fun createFromParcel(source: Parcel): XtreamVodItem = XtreamVodItem(
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readDouble(),
                source.readString(),
                source.readString()!!,
                source.readString()!!,
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int): Array<XtreamVodItem?> = arrayOfNulls(size)
        }
    }

    /**
     * Replaces the data-class text, starting with "XtreamVOD" instead of the class name.
     */
    override fun toString(): String = buildString {
        append("XtreamVOD")
        append("(num=").append(num)
        append(", name=").append(name)
        append(", streamType=").append(streamType)
        append(", streamId=").append(streamId)
        append(", streamIcon=").append(streamIcon)
        append(", rating=").append(rating)
        append(", rating5based=").append(rating5based)
        append(", added=").append(added)
        append(", categoryId=").append(categoryId)
        append(", containerExtension=").append(containerExtension)
        append(", customSid=").append(customSid)
        append(", directSource=").append(directSource)
        append(")")
    }

    /**
     * Zero, because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(num)
        dest.writeString(name)
        dest.writeString(streamType)
        dest.writeInt(streamId)
        dest.writeString(streamIcon)
        dest.writeString(rating)
        // Written as a double, matching readDouble at the same position in createFromParcel.
        dest.writeDouble(rating5based)
        dest.writeString(added)
        dest.writeString(categoryId)
        dest.writeString(containerExtension)
        dest.writeString(customSid)
        dest.writeString(directSource)
    }

    /** The movies screen's name for the poster address. */
    val icon: String? get() = streamIcon
}
