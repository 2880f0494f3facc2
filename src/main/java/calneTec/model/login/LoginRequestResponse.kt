/*
 * Models a login reply made of a string id and an integer account id, bound for Jackson by their
 * JSON keys, and parcels them as a string followed by an int.
 */
package calneTec.model.login

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import kotlin.jvm.JvmField

/**
 * [Login RequestResponse] Model pojo object
 *
 *
 * Model object for the [Login RequestResponse]
 */
data class LoginRequestResponse(
        @JsonProperty("id")
        val id: String,
        @JsonProperty("accountId")
        val accountId: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(accountId)
    }

    class Creator : Parcelable.Creator<LoginRequestResponse> {

        /**
         * The reads follow the order used in writeToParcel; swapping them would read the string's
         * bytes as an int and return wrong values.
         */
        override fun createFromParcel(parcel: Parcel): LoginRequestResponse {
            return LoginRequestResponse(parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<LoginRequestResponse?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LoginRequestResponse> = Creator()
    }

}
