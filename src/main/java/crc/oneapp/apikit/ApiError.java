/*
 * Holds an API error as a message that defaults to "Unknown Error", optional detail lines and a
 * numeric code, and getErrorMessage joins the message and details into one text.
 */
package crc.oneapp.apikit;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;

public class ApiError
{
    public String getMessage() {
        return m_message;
    }

    public void setMessage(String message) {
        m_message = message;
    }

    private ArrayList<String> m_details;

    public ArrayList<String> getDetails() {
        return m_details;
    }

    public void setDetails(ArrayList<String> details) {
        m_details = details;
    }

    private String m_message = "Unknown Error";

    @JsonIgnore
    public void setErrorCode(int m_errorCode) {
        this.m_errorCode = m_errorCode;
    }

    public int getErrorCode() {
        return m_errorCode;
    }

    private int m_errorCode;

    @JsonIgnore
    public String getErrorMessage() {
        // Each detail goes on its own line after the message, so message "Bad" with details ["a",
        // "b"] gives "Bad\na\nb", and null details give just the message.
        String err = getMessage();
        if (m_details != null) {
            for (String s: m_details) {
                err = err + "\n" + s;
            }
        }
        return err;
    }
}
