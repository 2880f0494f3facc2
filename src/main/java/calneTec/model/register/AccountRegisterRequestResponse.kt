/*
 * Models a registration reply that pairs an optional AuthToken with a UserAccount. When parcelled,
 * an int flag states whether token fields follow, and the account comes after that. The Creator
 * reads the flag, rebuilds the token through AuthToken.CREATOR only when the flag is nonzero, and
 * then reads the account with the creator that parcelize provides for UserAccount.
 */
package calneTec.model.register

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import kotlin.jvm.JvmField

/**
 * [Register RequestResponse] Model pojo object
 *
 *
 * Model object for the [Register RequestResponse]
 */
data class AccountRegisterRequestResponse(
        @JsonProperty("authToken")
        val authToken: AuthToken?,
        @JsonProperty("userAccount")
        val userAccount: UserAccount
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading 0/1 marks whether the optional token follows
        if (authToken == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            authToken.writeToParcel(out, flags)
        }
        userAccount.writeToParcel(out, flags)
    }

    class Creator : Parcelable.Creator<AccountRegisterRequestResponse> {

        override fun createFromParcel(parcel: Parcel): AccountRegisterRequestResponse {
            // The flag must be read before either branch runs. A 0 gives a null token and leaves
            // the parcel at the account's fields, while any other value reads a token first.
            return AccountRegisterRequestResponse(
                    if (parcel.readInt() == 0) null else AuthToken.CREATOR.createFromParcel(parcel),
                    kotlinx.parcelize.parcelableCreator<UserAccount>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<AccountRegisterRequestResponse?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AccountRegisterRequestResponse> = Creator()
    }
}
