/*
 * Gson fills the message field from the JSON key message through reflection.
 */
package crc.oneapp.ui.publicAccount.model;

import com.google.gson.annotations.SerializedName;

public class Error {

    public String getMessage() {
        return message;
    }

    @SerializedName("message")
    private String message;
}
