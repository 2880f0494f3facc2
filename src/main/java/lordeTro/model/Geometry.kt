/*
 * Pairs a geometry type string with its Coordinates, built by Jackson from the "type" and
 * "coordinates" JSON fields and flattened into a Parcel in that same order.
 */
package lordeTro.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import lordeTro.CoordinatesDeserializer

data class Geometry @JsonCreator constructor(
    @JsonProperty("type")
    val type: String,

    @JsonDeserialize(using = CoordinatesDeserializer::class)
    @JsonProperty("coordinates")
    val coordinates: Coordinates
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // writeParcelable also records the concrete Coordinates class, which readParcelable uses
        // with the given class loader to find the matching subclass CREATOR.
        parcel.writeParcelable(coordinates, flags)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<Geometry> {
            override fun createFromParcel(parcel: Parcel) =
                Geometry(parcel.readString()!!, parcel.readParcelable<Coordinates>(Geometry::class.java.classLoader)!!)
            override fun newArray(size: Int) = arrayOfNulls<Geometry>(size)
        }
    }
}
