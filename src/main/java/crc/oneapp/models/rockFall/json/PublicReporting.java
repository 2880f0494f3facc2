/*
 * Describes one public rockfall report: an id, a type string, submit and occurrence times,
 * coordinates, a comment and its images. Gson maps it through serialized names equal to the field
 * names. As a Parcelable it writes eight values in a fixed order, and the Parcel constructor and
 * readFromParcel both read them back in that same order, rebuilding each Image through
 * Image.CREATOR. A new instance starts with type ROCKFALL.
 */
package crc.oneapp.models.rockFall.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PublicReporting implements Parcelable {

    /**
     * Field initialisers run with this constructor, so a new report starts with type ROCKFALL.
     */
    public PublicReporting(){}

    /**
     * Replaces the type default with whatever string was parceled, so the ROCKFALL default only
     * holds for objects built without a parcel.
     */
    protected PublicReporting(Parcel in) {
        id = in.readInt();
        type = in.readString();
        // Times are carried as plain strings; nothing here parses or checks their format.
        reportSubmitTime = in.readString();
        eventOccuredTime = in.readString();
        // Reads latitude before longitude, matching the order in writeToParcel.
        latitude = in.readDouble();
        longitude = in.readDouble();
        comment = in.readString();
        images = in.createTypedArrayList(Image.CREATOR);
    }

    public static final Creator<PublicReporting> CREATOR = new Creator<PublicReporting>() {
        @Override
        public PublicReporting createFromParcel(Parcel in) {
            return new PublicReporting(in);
        }

        @Override
        public PublicReporting[] newArray(int size) {
            return new PublicReporting[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReportSubmitTime() {
        return reportSubmitTime;
    }

    public void setReportSubmitTime(String reportSubmitTime) {
        this.reportSubmitTime = reportSubmitTime;
    }

    public String getEventOccuredTime() {
        return eventOccuredTime;
    }

    public void setEventOccuredTime(String eventOccuredTime) {
        this.eventOccuredTime = eventOccuredTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    /**
     * Primitive fields default to zero, so an unset id, latitude or longitude is written as 0 or
     * 0.0.
     */
    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public String type = "ROCKFALL";

    @SerializedName("reportSubmitTime")
    public String reportSubmitTime;

    @SerializedName("eventOccuredTime")
    public String eventOccuredTime;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("comment")
    public String comment;

    @SerializedName("images")
    public ArrayList<Image> images;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(reportSubmitTime);
        dest.writeString(eventOccuredTime);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(comment);
        dest.writeTypedList(images);
    }

    /**
     * Refills an existing report in the same order as the Parcel constructor, replacing the images
     * list.
     */
    public void readFromParcel(Parcel in){
        id = in.readInt();
        type = in.readString();
        reportSubmitTime = in.readString();
        eventOccuredTime = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        comment = in.readString();
        images = in.createTypedArrayList(Image.CREATOR);
    }

}
