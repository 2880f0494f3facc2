/*
 * Describes a predefined entry with optional bounds and bounding box, a sort order, a popular flag
 * and a name, and makes it Parcelable. The constructor and writeToParcel follow the same field
 * order. Bounds goes in as a tagged parcelable, bbox as a 0/1 presence flag followed by its size
 * and each int, and popular as a 0/1 int.
 */
package nlp

import android.os.Parcel
import android.os.Parcelable
import crc.oneapp.ui.favorites.fragments.model.Bounds

data class PredefinedStub(
    val bounds: Bounds? = null,
    val bbox: List<Int>? = null,
    val sortOrder: Int,
    val popular: Boolean,
    val name: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PredefinedStub::class.java.classLoader),
        if (parcel.readInt() == 0) null else {
            // For example, bbox [1, 2, 3, 4] is stored as 1, 4, 1, 2, 3, 4.
            val size = parcel.readInt()
            val list = ArrayList<Int>(size)
            for (i in 0 until size) {
                list.add(parcel.readInt())
            }
            list
        },
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(bounds, flags)
        if (bbox == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bbox.size)
            bbox.forEach {
                parcel.writeInt(it)
            }
        }
        parcel.writeInt(sortOrder)
        parcel.writeInt(if (popular) 1 else 0)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PredefinedStub> {
        override fun createFromParcel(parcel: Parcel): PredefinedStub {
            return PredefinedStub(parcel)
        }

        override fun newArray(size: Int): Array<PredefinedStub?> {
            return arrayOfNulls(size)
        }
    }
}
