/*
 * Carries the rest of an oversized-load trip and copies it through an Android Parcel. It holds the
 * dimensions in inches, the description, the last update, the position, the bearing, the route id
 * and the remaining route geometry. The read order in the parcel constructor mirrors writeToParcel
 * field for field. The geometry is non-null, so it is written last with no presence flag and read
 * directly by RouteGeometry from where the parcel stands.
 */
package oversized.model

import android.os.Parcel
import android.os.Parcelable

data class RemainingOverSizedLoadLocation(
    val tripId: Int,
    val widthInches: Double,
    val heightInches: Double,
    val lengthInches: Double,
    val tripDescription: String,
    val lastUpdated: Long,
    val latitude: Double,
    val longitude: Double,
    val bearing: String,
    val routeId: String,
    val remainingTripGeometry: RouteGeometry
) : Parcelable {
    /**
     * A field added or moved must change here and in writeToParcel together, or every later read
     * takes bytes meant for another field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), // tripId
        parcel.readDouble(), // widthInches
        parcel.readDouble(), // heightInches
        parcel.readDouble(), // lengthInches
        parcel.readString()!!, // tripDescription
        parcel.readLong(), // lastUpdated
        parcel.readDouble(), // latitude
        parcel.readDouble(), // longitude
        parcel.readString()!!, // bearing
        parcel.readString()!!, // routeId
        RouteGeometry.CREATOR.createFromParcel(parcel) // remainingTripGeometry
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tripId)
        parcel.writeDouble(widthInches)
        parcel.writeDouble(heightInches)
        parcel.writeDouble(lengthInches)
        parcel.writeString(tripDescription)
        parcel.writeLong(lastUpdated)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(bearing)
        parcel.writeString(routeId)
        // Writes the geometry's type and counted coordinates inline, which is why the constructor
        // calls RouteGeometry.CREATOR directly with no flag.
        remainingTripGeometry.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RemainingOverSizedLoadLocation> {
        override fun createFromParcel(parcel: Parcel): RemainingOverSizedLoadLocation {
            return RemainingOverSizedLoadLocation(parcel)
        }

        override fun newArray(size: Int): Array<RemainingOverSizedLoadLocation?> {
            return arrayOfNulls(size)
        }
    }
}
