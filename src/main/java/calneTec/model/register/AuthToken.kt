/*
 * Models a token string id tied to an integer account id and a createdMillis value stored as a
 * Long. Parcelling writes a string, an int and a long. The Creator reads the same three in that
 * order, and AccountRegisterRequestResponse relies on this when it reads a token inline.
 */
package calneTec.model.register

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import kotlin.jvm.JvmField

/**
 * [AuthToken] Model pojo object
 *
 *
 * Model object for the [AuthToken]
 */
data class AuthToken(
        @JsonProperty("id")
        val id: String,
        @JsonProperty("accountId")
        val accountId: Int,
        @JsonProperty("createdMillis")
        val createdMillis: Long
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(accountId)
        out.writeLong(createdMillis)
    }

    class Creator : Parcelable.Creator<AuthToken> {

        override fun createFromParcel(parcel: Parcel): AuthToken {
            return AuthToken(parcel.readString(), parcel.readInt(), parcel.readLong())
        }

        /**
         * A size of 0 gives an empty array, and every entry stays null until the caller fills it.
         */
        override fun newArray(size: Int): Array<AuthToken?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AuthToken> = Creator()
    }
}
