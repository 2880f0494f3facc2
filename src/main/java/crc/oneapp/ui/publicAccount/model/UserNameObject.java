/*
 * A write-only Gson body. Its setters fill three @Expose fields whose @SerializedName keys are the
 * JSON names sent, and any field left unset stays null.
 */
package crc.oneapp.ui.publicAccount.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the account name update: first and last name and the user type ("STANDARD" or
 * "TRUCKER"), with the same keys as UserTypeInformation.
 */
public class UserNameObject
{
    @SerializedName("userType")
    @Expose
    private String userType;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
