/*
 * Holds one user account record, which Jackson fills from the named JSON fields and which Android
 * components can pass to one another as a Parcelable.
 */
package calneTec.model.register

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserAccount (
    @JsonProperty("creationDate") val creationDate: Long,
    @JsonProperty("userId") val userId: String,
    @JsonProperty("id") val id: Int,
    @JsonProperty("accountStatus") val accountStatus: String,
    @JsonProperty("firstName") val firstName: String,
    @JsonProperty("lastName") val lastName: String,
    @JsonProperty("email") val email: String,
    @JsonProperty("userType") val userType: String,
    @JsonProperty("lastLogin") val lastLogin: Long,
    @JsonProperty("isAuthorizedWorker") val isAuthorizedWorker: Boolean
): Parcelable
