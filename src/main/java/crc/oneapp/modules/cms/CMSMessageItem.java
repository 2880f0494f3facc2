/*
 * Holds one CMS message as Jackson reads it and carries it between Android components as a
 * Parcelable. Jackson fills the private fields through @JsonProperty after calling the public
 * no-argument constructor. There are getters but no setters, so values only change through parsing
 * or unparcelling. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package crc.oneapp.modules.cms;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One CMS (or floodgate) message, read by Jackson from the CMS service: its id, title, HTML
 * content, status ("ACTIVE" when shown), priority ("High", "Medium" or "Low") and ISO-8601 created
 * time. Parcelled field by field in declaration order.
 */
public class CMSMessageItem implements Parcelable {

    /**
     * Side colour and icon of a statewide (high priority) message.
     */
    public static final String RED = "#DC3545";
    public static final String STATEWIDE_IMAGE_NAME = "icon-alert-fill-solid.svg";
    /**
     * Side colour and icon of any other message.
     */
    public static final String COLOR = "#4682B4";
    public static final String IMAGE_NAME = "icon-regional-alert-fill-solid.svg";

    /**
     * id is a boxed Integer and may be null, which is why it is parcelled with writeValue and
     * readValue rather than writeInt.
     */
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("content")
    private String content;
    @JsonProperty("status")
    private String status;
    @JsonProperty("priority")
    private String priority;
    @JsonProperty("createdTime")
    private String createdTime;

    /**
     * Jackson needs this no-argument constructor to create the object before it fills the fields.
     */
    public CMSMessageItem() {
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getPriority() {
        return priority;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    /**
     * Reads in the order writeToParcel writes: id, title, content, status, priority, createdTime.
     */
    protected CMSMessageItem(Parcel in) {
        // readValue with the Integer class loader mirrors writeValue, so a null id comes back as
        // null rather than 0.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // readString and writeString carry null strings through unchanged, so absent JSON fields
        // stay null after unparcelling.
        title = in.readString();
        content = in.readString();
        status = in.readString();
        priority = in.readString();
        createdTime = in.readString();
    }

    /**
     * Android finds CREATOR by reflection to rebuild items and arrays, so it must stay public
     * static final with this name.
     */
    public static final Creator<CMSMessageItem> CREATOR = new Creator<CMSMessageItem>() {
        @Override
        public CMSMessageItem createFromParcel(Parcel in) {
            return new CMSMessageItem(in);
        }

        @Override
        public CMSMessageItem[] newArray(int size) {
            return new CMSMessageItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding both a write here and a read at the same position in the
        // Parcel constructor.
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(status);
        dest.writeString(priority);
        dest.writeString(createdTime);
    }
}
