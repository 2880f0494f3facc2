/*
 * Represents a geometry as a type name plus a list of coordinate lists. It is built from JSON by
 * Jackson or Gson under the annotated property names and is passed between Android components as a
 * Parcel. In the parcel, coordinates are flattened as an outer count, then each inner list as its
 * own count followed by its doubles.
 */
package oversized.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class RouteGeometry @JsonCreator constructor(
    @JsonProperty("type") @SerializedName("type") val type: String,
    @JsonProperty("coordinates") @SerializedName("coordinates") val coordinates: List<List<Double>>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        ArrayList<List<Double>>().apply {
            // For example, [[1.0, 2.0], [3.0]] arrives as 2, 2, 1.0, 2.0, 1, 3.0: the outer count
            // first, then each inner count before its values.
            val size = parcel.readInt()
            repeat(size) {
                val innerSize = parcel.readInt()
                val innerList = mutableListOf<Double>()
                repeat(innerSize) {
                    innerList.add(parcel.readDouble())
                }
                add(innerList)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // An empty coordinates list writes only a 0 count, which the parcel constructor reads back
        // as an empty list.
        parcel.writeInt(coordinates.size)
        coordinates.forEach { innerList ->
            parcel.writeInt(innerList.size)
            innerList.forEach { parcel.writeDouble(it) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RouteGeometry> {
        override fun createFromParcel(parcel: Parcel): RouteGeometry {
            return RouteGeometry(parcel)
        }

        override fun newArray(size: Int): Array<RouteGeometry?> {
            return arrayOfNulls(size)
        }
    }
}
