/*
 * Models an account record with ids, status, names, email, user type, creation and last-login
 * values held as Longs, and an authorized-worker flag, each bound to a JSON key for Jackson.
 * writeToParcel writes the ten fields in declaration order. The Creator reads them by position in
 * exactly that order, so adding or moving a field means changing both methods together.
 */
package calneTec.model.register

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import kotlin.jvm.JvmField

/**
 * [Registered AccountResponse] Model pojo object
 *
 *
 * Model object for the [Registered AccountResponse]
 */
data class RegisteredAccountResponse(
        @JsonProperty("creationDate")
        val creationDate: Long,
        @JsonProperty("userId")
        val userId: String,
        @JsonProperty("id")
        val id: Int,
        @JsonProperty("accountStatus")
        val accountStatus: String,
        @JsonProperty("firstName")
        val firstName: String,
        @JsonProperty("lastName")
        val lastName: String,
        @JsonProperty("email")
        val email: String,
        @JsonProperty("userType")
        val userType: String,
        @JsonProperty("lastLogin")
        val lastLogin: Long,
        @JsonProperty("isAuthorizedWorker")
        val isAuthorizedWorker: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(creationDate)
        out.writeString(userId)
        out.writeInt(id)
        out.writeString(accountStatus)
        out.writeString(firstName)
        out.writeString(lastName)
        out.writeString(email)
        out.writeString(userType)
        out.writeLong(lastLogin)
        // The flag is stored as an int: true is written as 1 and false as 0.
        out.writeInt(if (isAuthorizedWorker) 1 else 0)
    }

    class Creator : Parcelable.Creator<RegisteredAccountResponse> {

        override fun createFromParcel(parcel: Parcel): RegisteredAccountResponse {
            // The reads follow the write sequence field by field. The last int becomes the flag
            // through a nonzero test, so a written 1 gives true and a 0 gives false.
            return RegisteredAccountResponse(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RegisteredAccountResponse?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RegisteredAccountResponse> = Creator()
    }
}
