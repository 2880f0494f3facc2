/*
 * Holds two string lists, routes and layers, both defaulting to empty, and parcels them as string
 * lists in that order.
 */
package nlp

import android.os.Parcel
import android.os.Parcelable

data class RouteResults(
    val routes: List<String> = emptyList(),
    val layers: List<String> = emptyList()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the constructor's read order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(routes)
        parcel.writeStringList(layers)
    }

    companion object CREATOR : Parcelable.Creator<RouteResults> {
        override fun createFromParcel(parcel: Parcel): RouteResults {
            return RouteResults(parcel)
        }

        override fun newArray(size: Int): Array<RouteResults?> {
            return arrayOfNulls(size)
        }
    }
}
