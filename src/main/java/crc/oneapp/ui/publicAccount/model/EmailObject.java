/*
 * Pairs an email address with a request lifespan, a number whose unit is held separately as a
 * string. Gson maps the fields to the JSON keys in their SerializedName annotations. writeToParcel
 * and the Parcel constructor keep the same field order, which the Parcel needs because it stores
 * values by position.
 */
package crc.oneapp.ui.publicAccount.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailObject implements Parcelable
{

    /**
     * Only meaningful together with requestLifespanUnit: a lifespan of 24 needs the unit to say 24
     * of what.
     */
    @SerializedName("requestLifespan")
    @Expose
    private Integer requestLifespan;
    @SerializedName("requestLifespanUnit")
    @Expose
    private String requestLifespanUnit;
    @SerializedName("emailAddress")
    @Expose
    private String emailAddress;
    public final static Parcelable.Creator<EmailObject> CREATOR = new Creator<EmailObject>() {
        @SuppressWarnings({
                "unchecked"
        })
        public EmailObject createFromParcel(Parcel in) {
            return new EmailObject(in);
        }

        public EmailObject[] newArray(int size) {
            return (new EmailObject[size]);
        }

    }
            ;

    /**
     * Order is lifespan, unit, address; the two strings after the Integer would swap silently if
     * their reads were exchanged.
     */
    protected EmailObject(Parcel in) {
        this.requestLifespan = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.requestLifespanUnit = ((String) in.readValue((String.class.getClassLoader())));
        this.emailAddress = ((String) in.readValue((String.class.getClassLoader())));
    }

    public EmailObject() {
    }

    public Integer getRequestLifespan() {
        return requestLifespan;
    }

    public void setRequestLifespan(Integer requestLifespan) {
        this.requestLifespan = requestLifespan;
    }

    public String getRequestLifespanUnit() {
        return requestLifespanUnit;
    }

    public void setRequestLifespanUnit(String requestLifespanUnit) {
        this.requestLifespanUnit = requestLifespanUnit;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(requestLifespan);
        dest.writeValue(requestLifespanUnit);
        dest.writeValue(emailAddress);
    }

    public int describeContents() {
        return 0;
    }

}
