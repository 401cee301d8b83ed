/*
 * Holds a name, an optional label and an optional URL, and moves them through an Android Parcel.
 * The Parcel constructor reads name, label and url in the same order that writeToParcel writes
 * them, so the two must change together.
 */
package app.link

import android.os.Parcel
import android.os.Parcelable

class UrlLink: NamedItem {
    val label: String?
    val url: String?

    constructor(name: String, label: String?, url: String?) : super(name) {
        this.label = label
        this.url = url
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The runtime classes must match exactly, so an instance of a subclass is never equal to a
        // plain UrlLink.
        if (other == null || javaClass != other.javaClass) return false
        return name == (other as UrlLink).name && label == other.label && url == other.url
    }

    override fun hashCode(): Int {
        var result = 31 * 17 + name.hashCode()
        // A null label or url hashes as 0, which keeps hashCode consistent with equals when those
        // fields are null.
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "$name: url=$url"
    }

    constructor(parcel: Parcel) : super(parcel.readString()) {
        label = parcel.readString()
        url = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(label)
        dest.writeString(url)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<UrlLink> = UrlLinkCreator(8)
    }
}
