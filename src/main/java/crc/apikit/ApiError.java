/*
 * Holds an error message, optional detail lines and a numeric code, and joins the message and
 * details into one text for display.
 */
package crc.apikit;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;

public class ApiError {

    private String m_message = "Unknown Error";
    private ArrayList<String> m_details;

    private int m_errorCode;

    public ApiError() {

    }

    public String getMessage() {
        return m_message;
    }

    public void setMessage(String message) {
        m_message = message;
    }

    public ArrayList<String> getDetails() {
        return m_details;
    }

    public void setDetails(ArrayList<String> details) {
        m_details = details;
    }

    /**
     * Jackson skips this setter when mapping JSON, so the code is set from Java code.
     */
    @JsonIgnore
    public void setErrorCode(int code) {
        m_errorCode = code;
    }

    public int getErrorCode() {
        return m_errorCode;
    }

    /**
     * Puts each detail on its own line after the message: message "Bad" with details ["a","b"]
     * gives "Bad\na\nb", and null details give just the message.
     */
    @JsonIgnore
    public String getErrorMessage() {
        String description = getMessage();

        if (m_details != null) {
            for (String entry : m_details) {
                description += "\n" + entry;
            }
        }

        return description;
    }
}
