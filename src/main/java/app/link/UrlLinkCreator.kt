package app.link

import android.os.Parcel
import android.os.Parcelable

/** UrlLink's parcel creator; [kind] is the creator number UrlLink passes. */
class UrlLinkCreator(val kind: Int) : Parcelable.Creator<UrlLink> {
    override fun createFromParcel(parcel: Parcel): UrlLink = UrlLink(parcel)

    override fun newArray(size: Int): Array<UrlLink?> = arrayOfNulls(size)
}
