/*
 * Carries a time amount and its units, bound for Jackson to the JSON keys "time" and "units". It
 * goes into an Android Parcel as an int and then a string, and the nested Creator, exposed through
 * the companion CREATOR, reads them back in that order.
 */
package calneTec.model.login

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import kotlin.jvm.JvmField

/**
 * [Object Lifespan] Model pojo object
 *
 *
 * Model object for the [Request Object LoginRequestObject]
 */
data class Lifespan(
        @JsonProperty("time")
        val time: Int,
        @JsonProperty("units")
        val units: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(time)
        out.writeString(units)
    }

    class Creator : Parcelable.Creator<Lifespan> {

        override fun createFromParcel(parcel: Parcel): Lifespan {
            // Reads must follow the write order in writeToParcel, int first and then string, or
            // the values come back mismatched.
            return Lifespan(parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Lifespan?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Lifespan> = Creator()
    }
}
