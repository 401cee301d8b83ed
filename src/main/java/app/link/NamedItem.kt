package app.link

import android.os.Parcelable

/** A named, parcelable item; UrlLink extends it and writes its fields after the name. */
abstract class NamedItem(val name: String?) : Parcelable {
    override fun describeContents(): Int = 0
}
