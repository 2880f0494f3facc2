/*
 * Holds one permit's dimensions, status, timestamps and an optional route geometry, and copies it
 * through an Android Parcel. The parcel constructor must read the fields in exactly the order
 * writeToParcel writes them. Before the geometry comes an int flag, so a null route can
 * round-trip: 0 means no geometry follows, and any other value means a RouteGeometry is read from
 * the same parcel.
 */
package oversized.model

import android.os.Parcel
import android.os.Parcelable

data class Permit(
    val id: Int,
    val permitNumber: String,
    val width: Double,
    val height: Double,
    val length: Double,
    val status: String,
    val createTimestamp: String,
    val updateTimestamp: String,
    val routeGeometry: RouteGeometry?
) : Parcelable {
    /**
     * The string reads use !!, so a parcel holding a null for any of these four strings throws
     * instead of building a Permit.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else RouteGeometry.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(permitNumber)
        parcel.writeDouble(width)
        parcel.writeDouble(height)
        parcel.writeDouble(length)
        parcel.writeString(status)
        parcel.writeString(createTimestamp)
        parcel.writeString(updateTimestamp)

        // Write presence flag and routeGeometry if not null
        if (routeGeometry != null) {
            parcel.writeInt(1) // 1 if routeGeometry is not null
            routeGeometry.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0) // 0 if routeGeometry is null
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Permit> {
        override fun createFromParcel(parcel: Parcel): Permit {
            return Permit(parcel)
        }

        override fun newArray(size: Int): Array<Permit?> {
            return arrayOfNulls(size)
        }
    }

}
