/*
 * Holds the login payload of a Lifespan, a password and a user id, each named for Jackson by its
 * JSON key. When parcelled, the Lifespan's own fields come first, then the two strings. The
 * Creator rebuilds the object by passing the same parcel to Lifespan.CREATOR before it reads the
 * strings.
 */
package calneTec.model.login

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import kotlin.jvm.JvmField

/**
 * [Request Object] LoginRequestObject Model pojo object
 *
 *
 * Model object for the [Request Object LoginRequestObject]
 */
data class LoginRequestObject(
        @JsonProperty("lifespan")
        val lifespan: Lifespan,
        @JsonProperty("password")
        val password: String,
        @JsonProperty("userId")
        val userId: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The Lifespan is written inline with no marker, so the reader must consume its fields
        // first and in Lifespan's own order.
        lifespan.writeToParcel(out, flags)
        out.writeString(password)
        out.writeString(userId)
    }

    class Creator : Parcelable.Creator<LoginRequestObject> {

        override fun createFromParcel(parcel: Parcel): LoginRequestObject {
            return LoginRequestObject(Lifespan.CREATOR.createFromParcel(parcel),
                    parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LoginRequestObject?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LoginRequestObject> = Creator()
    }

}
