/*
 * Describes a mobile carrier by id and name, with an SMS email template and a message length
 * limit. Gson maps it from JSON, and it can be passed as a Parcelable. The Parcel constructor must
 * read the four fields in the order writeToParcel writes them: template, limit, name, id.
 */
package crc.oneapp.ui.publicAccount.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileCarrier implements Parcelable {


    @SerializedName("smsEmailTemplate")
    @Expose
    private String smsEmailTemplate;
    @SerializedName("messageLengthLimit")
    @Expose
    private Integer messageLengthLimit;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Android requires this public static CREATOR to rebuild carriers from a Parcel.
     */
    public final static Parcelable.Creator<MobileCarrier> CREATOR = new Creator<MobileCarrier>() {
        @SuppressWarnings({
                "unchecked"
        })
        public MobileCarrier createFromParcel(Parcel in) {
            return new MobileCarrier(in);
        }

        public MobileCarrier[] newArray(int size) {
            return (new MobileCarrier[size]);
        }

    }
            ;

    /**
     * The mixed types guard part of the order: reading the Integer limit where the template String
     * was written would fail the cast, but swapping template and name would not.
     */
    protected MobileCarrier(Parcel in) {
        this.smsEmailTemplate = ((String) in.readValue((String.class.getClassLoader())));
        this.messageLengthLimit = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public MobileCarrier() {
    }

    public String getSmsEmailTemplate() {
        return smsEmailTemplate;
    }

    public void setSmsEmailTemplate(String smsEmailTemplate) {
        this.smsEmailTemplate = smsEmailTemplate;
    }

    public Integer getMessageLengthLimit() {
        return messageLengthLimit;
    }

    public void setMessageLengthLimit(Integer messageLengthLimit) {
        this.messageLengthLimit = messageLengthLimit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(smsEmailTemplate);
        dest.writeValue(messageLengthLimit);
        dest.writeValue(name);
        dest.writeValue(id);
    }

    /**
     * Returns only the name, so any view that renders a carrier through toString shows its name;
     * it returns null when no name was set.
     */
    public String toString() {
        return name;
    }

    public int describeContents() {
        return 0;
    }



}
